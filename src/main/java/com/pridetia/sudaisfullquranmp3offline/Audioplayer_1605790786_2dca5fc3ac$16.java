/*
 * Sends one audio item's download result back to the player, and stores the error message on the
 * player only for two specific codes.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790786_2dca5fc3ac$16 implements Downloader.DownloadListener {
	final Audioplayer_1605790786_2dca5fc3ac player;
	final AudioItem audioItem;
	
	Audioplayer_1605790786_2dca5fc3ac$16(Audioplayer_1605790786_2dca5fc3ac player,
			AudioItem audioItem) {
		this.player = player;
		this.audioItem = audioItem;
	}

	@Override
	public final void onDownloadFinished(DownloadResult downloadResult) {
		// The audio item captured at construction is passed along with the result.
		Audioplayer_1605790786_2dca5fc3ac.access$3300(player, audioItem, downloadResult);
	}

	@Override
	public final void onError(String message, int messageId) {
		// Only codes -3 and -1 are kept as the error message
		if (messageId == -3 || messageId == -1) {
			player.errorMessage = message;
		}
	}

}
