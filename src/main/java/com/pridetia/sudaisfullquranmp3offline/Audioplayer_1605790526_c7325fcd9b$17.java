/*
 * Fills the outer object's track-info fields for one audio item when its track info arrives, then
 * shows dialog 2 in place of dialog 3. A null TrackInfo leaves artist, album and genre empty, and
 * the title and location always come from the audio item.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790526_c7325fcd9b$17 implements TrackInfoListener {

	Audioplayer_1605790526_c7325fcd9b$17(final Audioplayer_1605790526_c7325fcd9b this$0, final AudioItem final_audioItem) {
		this.outer = this$0;
		this.audioItem = final_audioItem;
	}

	@Override
	public final void onTrackInfo(final TrackInfo trackInfo) {
		outer.removeDialog(3);
        Audioplayer_1605790526_c7325fcd9b.access$5300(outer);
		outer.infoTitle = audioItem.title;
		if (trackInfo != null) {
			outer.infoArtist = trackInfo.artist;
			outer.infoAlbum = trackInfo.album;
			outer.infoGenre = trackInfo.genre;
		} else {
			outer.infoArtist = "";
			outer.infoAlbum = "";
			outer.infoGenre = "";
		}
		outer.infoComment = "";
		outer.infoLocation = audioItem.path;
		Audioplayer_1605790526_c7325fcd9b.access$5100(outer);
		// infoReady is set only after every field is filled and access$5100 has run.
		outer.infoReady = true;
        Audioplayer_1605790526_c7325fcd9b.access$5500(outer);
		outer.showDialog(2);
	}

	final Audioplayer_1605790526_c7325fcd9b outer;
	final AudioItem audioItem;
}
