/*
 * Handles a track-info result for one AudioItem: it removes dialog 3 and fills the outer player's
 * trackInfo fields, taking title and URL from the item and artist, album and year from the result.
 * It then marks the info as loaded and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824102_b8342be010$17 implements 
	TrackInfoListener {
final Audioplayer_1605824102_b8342be010 outer;
final AudioItem item;

Audioplayer_1605824102_b8342be010$17(
		Audioplayer_1605824102_b8342be010 outer, 
		AudioItem item) {
	this.outer = outer;
	this.item = item;
}

@Override
public final void onTrackInfo(TrackInfo result) {
	outer.removeDialog(3);
    Audioplayer_1605824102_b8342be010.access$5300(outer);

	outer.trackInfoTitle = item.title;
	// A null result leaves artist, album and year as empty strings.
	if (result != null) {
		outer.trackInfoArtist = result.artist;
		outer.trackInfoAlbum = result.album;
		outer.trackInfoYear = result.year;
	} else {
		outer.trackInfoArtist = "";
		outer.trackInfoAlbum = "";
		outer.trackInfoYear = "";
	}
	outer.trackInfoComment = "";
	outer.trackInfoUrl = item.path;
	Audioplayer_1605824102_b8342be010.access$5100(outer);

	outer.trackInfoLoaded = true;
    Audioplayer_1605824102_b8342be010.access$5500(outer);
    outer.showDialog(2);
}
}
