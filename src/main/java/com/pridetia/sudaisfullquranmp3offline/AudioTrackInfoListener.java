/*
 * Applies a track's metadata for one audio item to the player's screen. It closes dialog 3,
 * refreshes the play controls, fills the title, artist, album, genre and description fields,
 * redraws the info bar, marks the player ready and then shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class AudioTrackInfoListener implements TrackInfoListener {
	final Audioplayer_1605774134_5c26a3a94a audioplayer;
	final AudioItem item;

	AudioTrackInfoListener(Audioplayer_1605774134_5c26a3a94a audioplayer, AudioItem item) {
		this.audioplayer = audioplayer;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		audioplayer.removeDialog(3);
		audioplayer.updatePlayPauseStop();

		audioplayer.trackTitle = item.title;

		// A null trackInfo blanks artist, album and genre, so values from the previous track are
		// not left on screen.
		if (trackInfo != null) {
			audioplayer.trackArtist = trackInfo.artist;
			audioplayer.trackAlbum = trackInfo.album;
			audioplayer.trackGenre = trackInfo.genre;
		} else {
			audioplayer.trackArtist = "";
			audioplayer.trackAlbum = "";
			audioplayer.trackGenre = "";
		}

		audioplayer.extraField = "";
		audioplayer.trackDescription = item.description;
		audioplayer.updateTrackInfoBar();

		audioplayer.ready = true;

		audioplayer.updatePrevNext();
		audioplayer.showDialog(2);
	}
}
