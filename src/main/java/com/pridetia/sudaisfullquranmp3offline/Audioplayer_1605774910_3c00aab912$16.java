/*
 * One instance is made per AudioItem by createDownloadListener and keeps that item, so
 * onDownloadFinished can hand it, together with the result, to onTrackInfoFileReady through the
 * static access method. The message stored on error is what getDownloadErrorMessage later returns.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Passes download results and selected status messages to the owning activity.
 */
final class Audioplayer_1605774910_3c00aab912$16
	implements Downloader.DownloadListener
{
	final AudioItem item;
	final Audioplayer_1605774910_3c00aab912 owner;
	
	Audioplayer_1605774910_3c00aab912$16(Audioplayer_1605774910_3c00aab912 activity, AudioItem audioItem)
	{
		super();
		
		owner = activity;
		item = audioItem;
	}

	@Override
	public final void onDownloadFinished (DownloadResult result)
	{
		Audioplayer_1605774910_3c00aab912.access$3300(owner, item, result);
	}
	
	@Override
	public final void onError (String message, int what)
	{
		// Only codes -3 and -1 store the message; other codes are ignored.
		if ((what == -3) ||
			(what == -1))
			owner.downloadStatusMessage = message;
	}
}
