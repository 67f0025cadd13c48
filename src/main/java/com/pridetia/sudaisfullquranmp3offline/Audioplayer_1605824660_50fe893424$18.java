/*
 * Runnable that fills the outer player's track fields from the audio item alone, emptying artist,
 * album, number and comment, marks track info as loaded, then replaces dialog 3 with dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

/** Shows an audio item without extra track info. */
final class Audioplayer_1605824660_50fe893424$18 implements Runnable {
	final Audioplayer_1605824660_50fe893424 outer;
	final AudioItem item;

	Audioplayer_1605824660_50fe893424$18(Audioplayer_1605824660_50fe893424 outer, AudioItem item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		Audioplayer_1605824660_50fe893424.access$5300(outer);
		// Unlike the track-info listener, access$5500 runs here before the track fields are
		// filled, not after trackInfoLoaded is set.
		Audioplayer_1605824660_50fe893424.access$5500(outer);

		outer.trackTitle = item.title;
		// Empty the remaining track info elements
		outer.trackArtist = "";
		outer.trackAlbum = "";
		outer.trackNumber = "";
		outer.trackComment = "";
		outer.trackDescription = item.description;
		Audioplayer_1605824660_50fe893424.access$5100(outer);
		outer.trackInfoLoaded = true;
		outer.showDialog(2);
	}

}
