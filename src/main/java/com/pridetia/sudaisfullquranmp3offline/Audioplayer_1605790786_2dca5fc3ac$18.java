/*
 * Applies an audio item to the player using only its title and path, blanks the other track
 * fields, then marks the info ready and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class ApplyAudioItemRunnable implements Runnable {
	final Audioplayer_1605790786_2dca5fc3ac player;
	final AudioItem audioItem;
	
	ApplyAudioItemRunnable(Audioplayer_1605790786_2dca5fc3ac player,
			AudioItem audioItem) {
		this.player = player;
		this.audioItem = audioItem;
	}

	@Override
	public final void run() {

		player.removeDialog(3);

		Audioplayer_1605790786_2dca5fc3ac.access$5300(player);
		// Unlike the track-info listener, this calls access$5500 before the fields are set rather
		// than after.
		Audioplayer_1605790786_2dca5fc3ac.access$5500(player);

		player.trackTitle = audioItem.title;
		player.trackArtist = "";
		player.trackAlbum = "";
		player.trackGenre = "";
		player.trackComment = "";
		player.trackPath = audioItem.path;

		Audioplayer_1605790786_2dca5fc3ac.access$5100(player);

		player.trackInfoReady = true;
		player.showDialog(2);
	}

}
