/*
 * Listens to the download for one audio item. It passes a finished result, together with the item,
 * to the owner through access$3300, and it stores the message on the owner only for the two error
 * types listed.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824056_ef52a060d4$16 implements Downloader.DownloadListener
{
	final AudioItem item;
	final Audioplayer_1605824056_ef52a060d4 owner;

	Audioplayer_1605824056_ef52a060d4$16(Audioplayer_1605824056_ef52a060d4 arg, 
			AudioItem audioitem)
	{
		owner = arg;
		item = audioitem;
	}
	@Override
	public final void onDownloadFinished(DownloadResult result)
	{
		Audioplayer_1605824056_ef52a060d4.access$3300(owner, item, result);
	}
	@Override
	public final void onError(String message, int errorType)
	{
		// Messages for any other error type are dropped.
		switch (errorType)
		{
		case -3:
		case -1:
			owner.downloadErrorMessage = message;
			break;
		}
	}
}
