package com.pridetia.sudaisfullquranmp3offline;

/**
 * Download listener tied to one item; the result is handed back to the owning activity together
 * with that item.
 */
final class AudioplayerActivity$16
	implements Downloader.DownloadListener
{
	final AudioplayerActivity owner;
	final AudioItem item;

	AudioplayerActivity$16(AudioplayerActivity activity, AudioItem audioItem)
	{
		this.owner = activity;
		this.item = audioItem;
	}

	@Override
	public final void onDownloaded(DownloadResult result)
	{
		AudioplayerActivity.access$3300(this.owner, this.item, result);
	}

	@Override
	public final void onStatus(String message, int code)
	{
		// Only codes -3 and -1 store the message; all other codes are ignored.
		if ((code == -3) || (code == -1)) {
			this.owner.lastErrorMessage = message;
		}
	}
}
