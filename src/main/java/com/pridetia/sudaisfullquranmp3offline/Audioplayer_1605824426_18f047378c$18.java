/*
 * Fallback that shows the info dialog for one audio item without tag data: title and path come
 * from the item, and artist, album, year and comment are left empty.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824426_18f047378c$18 implements Runnable {

	Audioplayer_1605824426_18f047378c$18(Audioplayer_1605824426_18f047378c playerActivity,
			AudioItem audioitem) {
		outer = playerActivity;
		item = audioitem;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c
				.access$5300(outer);
		// access$5500 runs here before the fields are filled and before infoReady is set.
		com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c
				.access$5500(outer);
		outer.infoTitle = item.title;
		outer.infoArtist = "";
		outer.infoAlbum = "";
		outer.infoYear = "";
		outer.infoComment = "";
		outer.infoPath = item.path;
		com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c
				.access$5100(outer);
		outer.infoReady = true;
		outer.showDialog(2);
	}

	final AudioItem item;
	final Audioplayer_1605824426_18f047378c outer;
}
