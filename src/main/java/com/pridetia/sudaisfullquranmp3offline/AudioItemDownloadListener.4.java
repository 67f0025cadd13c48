package com.pridetia.sudaisfullquranmp3offline;

/**
 * Passes download results and selected status messages to the owning activity.
 */
final class AudioItemDownloadListener
	implements Downloader.DownloadListener
{
	final AudioItem item;
	final Audioplayer_Activity owner;
	
	AudioItemDownloadListener(Audioplayer_Activity activity, AudioItem audioItem)
	{
		super();
		
		owner = activity;
		item = audioItem;
	}

	@Override
	public final void onResult (DownloadResult result)
	{
		Audioplayer_Activity.access$3300(owner, item, result);
	}
	
	@Override
	public final void onStatus (String message, int what)
	{
		// Only codes -3 and -1 store the message; other codes are ignored.
		if ((what == -3) ||
			(what == -1))
			owner.downloadStatusMessage = message;
	}
}
