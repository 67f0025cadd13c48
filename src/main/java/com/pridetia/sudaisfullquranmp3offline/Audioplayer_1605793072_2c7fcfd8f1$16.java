/*
 * Passes a download result for one AudioItem to its owner through access$3300, and on an error
 * stores the failing URI in the owner's lastErrorUri.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605793072_2c7fcfd8f1$16 implements Downloader.DownloadListener
{
	final Audioplayer_1605793072_2c7fcfd8f1 outer;
	/**
	 * Fixed at construction, so each listener reports results for the one item it was created for.
	 */
	final AudioItem item;
	
    Audioplayer_1605793072_2c7fcfd8f1$16(final Audioplayer_1605793072_2c7fcfd8f1 owner, final AudioItem item)
    {
        outer = owner;
        this.item = item;
    }
	@Override
	public final void onDownloadFinished(final DownloadResult result)
	{
		Audioplayer_1605793072_2c7fcfd8f1.access$3300(outer, item, result);
	}
	
	@Override
	public final void onError(final String uriString, final int statusCode)
	{
		// Only status codes -3 and -1 record the failing URI
		if (statusCode == -3 || statusCode == -1)
		{
			outer.lastErrorUri = uriString;
		}
	}
}
