package com.pridetia.sudaisfullquranmp3offline;

/**
 * Fallback used when no track info is available: it closes dialog 3 and stops the timer. It sets
 * the title and path from the item and blanks every other info field, then loads the cover, sets
 * the loaded flag and opens dialog 2.
 */
final class Audioplayer_1605790932_30931a4ea4$18 implements Runnable {

	@Override
	public final void run() {
		player.removeDialog(3);
		player.stopProgressTimer();
		// Unlike the track-info callback, this shows the notification before the info fields are
		// filled.
		player.showNotification();
		player.infoTitle = item.title;
		player.infoArtist = "";
		player.infoAlbum = "";
		player.infoGenre = "";
		player.infoComment = "";
		player.infoPath = item.path;
		player.loadCover();
		player.trackInfoLoaded = true;
		player.showDialog(2);
	}

	final Audioplayer_1605790932_30931a4ea4 player;
	final AudioItem item;

	Audioplayer_1605790932_30931a4ea4$18(Audioplayer_1605790932_30931a4ea4 theplayer, AudioItem theitem) {
		player = theplayer;
		item = theitem;
	}
}
