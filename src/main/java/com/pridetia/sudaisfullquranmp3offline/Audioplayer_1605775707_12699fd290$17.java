/*
 * Fills the activity's info fields for one AudioItem from a TrackInfo result, sets trackInfoReady,
 * then shows dialog 2 after removing dialog 3.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775707_12699fd290$17 implements TrackInfoListener {
	final Audioplayer_1605775707_12699fd290 this$0;
	final AudioItem val$a;

	Audioplayer_1605775707_12699fd290$17(Audioplayer_1605775707_12699fd290 activity, AudioItem item) {
		this$0 = activity;
		val$a = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo) {
		this$0.removeDialog(3);
		Audioplayer_1605775707_12699fd290.access$5300(this$0);
		this$0.infoTitle = val$a.title;
		// A null trackinfo still leads to the dialog being shown; artist, album and genre are set
		// to empty strings so no values from an earlier track remain.
		if (trackinfo != null) {
			this$0.infoArtist = trackinfo.artist;
			this$0.infoAlbum = trackinfo.album;
			this$0.infoGenre = trackinfo.genre;
		} else {
			this$0.infoArtist = "";
			this$0.infoAlbum = "";
			this$0.infoGenre = "";
		}
		this$0.infoComment = "";
		this$0.infoLocation = val$a.path;
		Audioplayer_1605775707_12699fd290.access$5100(this$0);
		this$0.trackInfoReady = true;
		Audioplayer_1605775707_12699fd290.access$5500(this$0);
		this$0.showDialog(2);
	}
}
