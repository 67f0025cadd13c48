/*
 * Copies track info for one audio item into the player's fields, using empty strings when the info
 * is null, then marks the info ready and swaps dialog 3 for dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790786_2dca5fc3ac$17 implements TrackInfoListener {
	final Audioplayer_1605790786_2dca5fc3ac player;
	final AudioItem audioItem;
	
	Audioplayer_1605790786_2dca5fc3ac$17(Audioplayer_1605790786_2dca5fc3ac player,
			AudioItem audioItem) {
		this.player = player;
		this.audioItem = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		player.removeDialog(3);

		Audioplayer_1605790786_2dca5fc3ac.access$5300(player);
		// The title always comes from the audio item, never from trackInfo.
		player.trackTitle = audioItem.title;

		// A null trackInfo still completes the update, leaving artist, album and genre blank.
		if (null != trackInfo) {
			player.trackArtist = trackInfo.artist;
			player.trackAlbum = trackInfo.album;
			player.trackGenre = trackInfo.genre;

		} else {
			player.trackArtist = "";
			player.trackAlbum = "";
			player.trackGenre = "";
		}

		player.trackComment = "";
		player.trackPath = audioItem.path;

		Audioplayer_1605790786_2dca5fc3ac.access$5100(player);

		player.trackInfoReady = true;
		Audioplayer_1605790786_2dca5fc3ac.access$5500(player);
		player.showDialog(2);
	}

}
