/*
 * Updates the player for one audio item without any metadata: title and description come from the
 * item, artist, album and genre are always blank, and the player is marked ready before dialog 2
 * is shown.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class AudioTrackInfoRunnable implements Runnable {
	final Audioplayer_1605774134_5c26a3a94a audioplayer;
	final AudioItem item;

	AudioTrackInfoRunnable(Audioplayer_1605774134_5c26a3a94a audioplayer, AudioItem item) {
		this.audioplayer = audioplayer;
		this.item = item;
	}

	@Override
	public final void run() {
		audioplayer.removeDialog(3);
		audioplayer.updatePlayPauseStop();

		// Previous/next buttons are refreshed before the fields are set, not after ready as in the
		// listener.
		audioplayer.updatePrevNext();

		audioplayer.trackTitle = item.title;
		audioplayer.trackArtist = "";
		audioplayer.trackAlbum = "";
		audioplayer.trackGenre = "";
		audioplayer.extraField = "";
		audioplayer.trackDescription = item.description;
		audioplayer.updateTrackInfoBar();

		audioplayer.ready = true;

		audioplayer.showDialog(2);
	}
}
