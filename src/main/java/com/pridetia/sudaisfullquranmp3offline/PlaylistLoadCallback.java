/*
 * Passes each finished download, with the item given at construction, to the owner; errors only
 * record their text.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class PlaylistLoadCallback implements Downloader.DownloadListener
{
	final AudioItem item;
	final Audioplayer_1605790366_d6750c1048 owner;

	PlaylistLoadCallback(Audioplayer_1605790366_d6750c1048 owner, AudioItem item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onDownloadFinished(DownloadResult result)
	{
		Audioplayer_1605790366_d6750c1048.access$3300(owner, item, result);
	}

	@Override
	public final void onError(String errorText, int errorType)
	{
		// Only types -3 and -1 store the text; any other type is ignored.
		if(errorType == -3 || errorType == -1)
		{
			owner.downloadErrorText = errorText;
		}
	}
}
