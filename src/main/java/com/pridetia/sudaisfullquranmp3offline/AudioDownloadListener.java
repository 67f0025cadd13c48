/*
 * Passes the outcome of one audio item's download back to the player: a finished result goes with
 * its item to audioDownloadResult, while errors only set a message field.
 */
package com.pridetia.sudaisfullquranmp3offline;

import com.pridetia.sudaisfullquranmp3offline.Downloader.DownloadListener;

final class AudioDownloadListener implements DownloadListener {
	final Audioplayer_1605774134_5c26a3a94a audioplayer;
	final AudioItem item;

	AudioDownloadListener(Audioplayer_1605774134_5c26a3a94a audioplayer, AudioItem item) {
		this.audioplayer = audioplayer;
		this.item = item;
	}

	@Override
	public final void onDownloadFinished(DownloadResult result) {
		audioplayer.audioDownloadResult(item, result);
	}

	@Override
	public final void onError(String identifier, int error_code) {

		// Only codes -3 and -1 store the identifier as the player's download error message; any
		// other code is ignored.
		switch (error_code) {
			case -3:  // Fall through.

			case -1: {
				audioplayer.downloadErrorMessage = identifier;
				break;
			}
			default:
		}
	}
}
