/*
 * Does the same player setup as the track-info listener when no info is available: only title and
 * path come from the item, and the other metadata fields are blanked.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Sets up the player state without track info and shows the audio info dialog
 */
final class Audioplayer_1605775609_32bfa4f3e7$18 implements Runnable {

	final AudioItem item;
	final Audioplayer_1605775609_32bfa4f3e7 audioplayer;

	Audioplayer_1605775609_32bfa4f3e7$18(Audioplayer_1605775609_32bfa4f3e7 audioplayer, AudioItem item) {
		this.audioplayer = audioplayer;
		this.item = item;
	}

	@Override
	public void run() {
		audioplayer.removeDialog(3);

		audioplayer.initAudioService();
		// Here the UI refresh runs before the current-track fields and trackReady below are
		// assigned, unlike the order in the track-info listener.
		audioplayer.updatePlayerUi();

		audioplayer.currentTitle = item.title;
		audioplayer.currentArtist = "";
		audioplayer.currentAlbum = "";
		audioplayer.currentGenre = "";
		audioplayer.currentSubtitle = "";
		audioplayer.currentUrl = item.path;
		audioplayer.createNotificationIfNeeded();
		audioplayer.trackReady = true;
		audioplayer.showDialog(2);
	}

}
