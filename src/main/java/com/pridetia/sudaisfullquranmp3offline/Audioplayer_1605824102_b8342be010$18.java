/*
 * Fills the outer player's trackInfo fields from the item alone, leaving every other field empty,
 * then removes dialog 3 and shows dialog 2. Unlike the listener in $17, it calls access$5500
 * before setting the fields.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824102_b8342be010$18 implements Runnable {
final Audioplayer_1605824102_b8342be010 outer;
final AudioItem item;


Audioplayer_1605824102_b8342be010$18(
		Audioplayer_1605824102_b8342be010 outer, 
		AudioItem item) {
	this.outer = outer;
	this.item = item;
}


@Override
public final void run() { 
		outer.removeDialog(3);

        Audioplayer_1605824102_b8342be010.access$5300(outer);
        Audioplayer_1605824102_b8342be010.access$5500(outer);

		outer.trackInfoTitle = item.title;
		outer.trackInfoArtist = "";
		outer.trackInfoAlbum = "";
		outer.trackInfoYear = "";
		outer.trackInfoComment = "";
		outer.trackInfoUrl = item.path;
        Audioplayer_1605824102_b8342be010.access$5100(outer);
		outer.trackInfoLoaded = true;
		outer.showDialog(2);
}
}
