package com.pridetia.sudaisfullquranmp3offline;

/**
 * Listens for the download result and status messages of an audio item
 */
final class Audioplayer_1605775609_32bfa4f3e7$16 implements Downloader.DownloadListener {

	final AudioItem item;
	final Audioplayer_1605775609_32bfa4f3e7 audioplayer;

	Audioplayer_1605775609_32bfa4f3e7$16(Audioplayer_1605775609_32bfa4f3e7 audioplayer, AudioItem item) {
		this.audioplayer = audioplayer;
		this.item = item;
	}

	@Override
	public void onDownloadFinished(DownloadResult result) {
		// Every result, successful or not, is forwarded to the player.
		audioplayer.downloadComplete(item, result);
	}

	@Override
	public void onError(String message, int type) {
		// Remember the message for these status types
		if (type == -3 || type == -1) {
			// Only types -3 and -1 are kept; other types are ignored, and a later message
			// overwrites an earlier one.
			audioplayer.errorMessage = message;
		}
	}

}
