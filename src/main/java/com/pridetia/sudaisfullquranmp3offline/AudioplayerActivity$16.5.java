package com.pridetia.sudaisfullquranmp3offline;

/**
 * Ties download callbacks to the audio item that started the download.
 */
final class AudioplayerActivity$16 implements Downloader.DownloadListener {
	final AudioplayerActivity this$0;
	final AudioItem audioItem;

	AudioplayerActivity$16(AudioplayerActivity this$0,
										 AudioItem val$audioItem) {
		this.this$0 = this$0;
		audioItem = val$audioItem;
	}

	@Override
	public final void onDownloadResult(final DownloadResult result) {
		AudioplayerActivity.access$3300(this$0,
				audioItem, result);
	}

	@Override
	public final void onMessage(String message, int type) {
		// Only message types -3 and -1 are kept; every other type is dropped.
		if ((type == -3) || (type == -1)) {
			this$0.downloadMessage = message;
		}
	}
}
