/*
 * Copies the item's title and path plus the received artist, album and genre into the player's
 * current-track fields, then builds the notification, marks the track ready and refreshes the UI.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Track info received: set up the player state and show the audio info dialog
 */
final class Audioplayer_1605775609_32bfa4f3e7$17 implements TrackInfoListener {

	final AudioItem item;
	final Audioplayer_1605775609_32bfa4f3e7 audioplayer;

	Audioplayer_1605775609_32bfa4f3e7$17(Audioplayer_1605775609_32bfa4f3e7 audioplayer, AudioItem item) {
		this.audioplayer = audioplayer;
		this.item = item;
	}

	@Override
	public void onTrackInfo(TrackInfo info) {
		audioplayer.removeDialog(3);
		audioplayer.initAudioService();
		audioplayer.currentTitle = item.title;
		// A null info still overwrites artist, album and genre with empty strings, so values from
		// the previous track never carry over.
		if (info != null) {
			audioplayer.currentArtist = info.artist;
			audioplayer.currentAlbum = info.album;
			audioplayer.currentGenre = info.genre;
		} else {
			audioplayer.currentArtist = "";
			audioplayer.currentAlbum = "";
			audioplayer.currentGenre = "";
		}
		audioplayer.currentSubtitle = "";
		audioplayer.currentUrl = item.path;
		audioplayer.createNotificationIfNeeded();
		// trackReady is set after every field is assigned and before updatePlayerUi runs, so that
		// refresh sees the complete new track.
		audioplayer.trackReady = true;
		audioplayer.updatePlayerUi();
		audioplayer.showDialog(2);
	}

}
