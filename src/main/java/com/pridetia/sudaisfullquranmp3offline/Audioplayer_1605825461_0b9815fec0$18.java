/*
 * Fills the outer activity's info fields for one audio item without track details, keeping only
 * its title and path, then marks them loaded and shows dialog 2 in place of dialog 3.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825461_0b9815fec0$18 implements Runnable {
	final Audioplayer_1605825461_0b9815fec0 outer;
	final AudioItem audioItem;

	Audioplayer_1605825461_0b9815fec0$18(Audioplayer_1605825461_0b9815fec0 outer, AudioItem audioItem)
	{
		this.outer = outer;
		this.audioItem = audioItem;
	}

	@Override public final void run() {
		outer.removeDialog(3);

		Audioplayer_1605825461_0b9815fec0.access$5300(outer);
		// Here access$5500 runs before the info fields are filled and before trackInfoLoaded is
		// set, the reverse of the order used when track info arrives.
		Audioplayer_1605825461_0b9815fec0.access$5500(outer);

		outer.infoTitle = audioItem.title;
		outer.infoAlbum = "";
		outer.infoArtist = "";
		outer.infoGenre = "";
		outer.infoComment = "";
		outer.infoAuthor = audioItem.path;
		Audioplayer_1605825461_0b9815fec0.access$5100(outer);
		outer.trackInfoLoaded = true;
		
		outer.showDialog(2);
	}

}
