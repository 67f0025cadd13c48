/*
 * Runnable that removes dialog 3 and shows dialog 2 for one AudioItem with only its title and path
 * filled in, leaving artist, album, genre and comment empty.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775707_12699fd290$18 implements Runnable {
	final Audioplayer_1605775707_12699fd290 this$0;
	final AudioItem val$a;

	Audioplayer_1605775707_12699fd290$18(Audioplayer_1605775707_12699fd290 activity, AudioItem item) {
		this$0 = activity;
		val$a = item;
	}

	@Override
	public final void run() {
		this$0.removeDialog(3);
		Audioplayer_1605775707_12699fd290.access$5300(this$0);
		// Here access$5500 runs before the fields are set, whereas the TrackInfo listener calls it
		// after trackInfoReady.
		Audioplayer_1605775707_12699fd290.access$5500(this$0);
		this$0.infoTitle = val$a.title;
		this$0.infoArtist = "";
		this$0.infoAlbum = "";
		this$0.infoGenre = "";
		this$0.infoComment = "";
		this$0.infoLocation = val$a.path;
		Audioplayer_1605775707_12699fd290.access$5100(this$0);
		this$0.trackInfoReady = true;
		this$0.showDialog(2);
	}
}
