package com.pridetia.sudaisfullquranmp3offline;

/**
 * Track-info callback for one player and one AudioItem. It closes dialog 3, stops the progress
 * timer, and fills the player's info fields from the item and the result, using blanks when
 * trackinfo is null. It then loads the cover, sets the loaded flag, shows the notification and
 * opens dialog 2.
 */
final class Audioplayer_1605790932_30931a4ea4$17 implements TrackInfoListener {

	@Override
	public final void onTrackInfo(TrackInfo trackinfo) {
		player.removeDialog(3);
		player.stopProgressTimer();
		player.infoTitle = item.title;
		if (trackinfo != null) {
			player.infoArtist = trackinfo.artist;
			player.infoAlbum = trackinfo.album;
			player.infoGenre = trackinfo.genre;
		} else {
			player.infoArtist = "";
			player.infoAlbum = "";
			player.infoGenre = "";
		}
		player.infoComment = "";
		player.infoPath = item.path;
		player.loadCover();
		player.trackInfoLoaded = true;
		player.showNotification();
		player.showDialog(2);
	}

	final Audioplayer_1605790932_30931a4ea4 player;
	final AudioItem item;

	Audioplayer_1605790932_30931a4ea4$17(Audioplayer_1605790932_30931a4ea4 theplayer, AudioItem theitem) {
		
		player = theplayer;
		item = theitem;
	}
}
