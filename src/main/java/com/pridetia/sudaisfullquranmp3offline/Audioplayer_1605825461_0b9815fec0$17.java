/*
 * Receives track details for one audio item and shows them in the outer activity's dialog 2, after
 * removing dialog 3. The title and author always come from the item's title and path. Album,
 * artist and genre come from trackInfo, or are empty strings when it is null, and the comment is
 * always empty.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825461_0b9815fec0$17 implements TrackInfoListener {
	final Audioplayer_1605825461_0b9815fec0 outer;
	final AudioItem audioItem;

	Audioplayer_1605825461_0b9815fec0$17(Audioplayer_1605825461_0b9815fec0 outer, AudioItem audioItem)
	{
		this.outer = outer;
		this.audioItem = audioItem;
	}

	@Override public final void onTrackInfo(TrackInfo trackInfo)
	{
		outer.removeDialog(3);
		Audioplayer_1605825461_0b9815fec0.access$5300(outer);
		outer.infoTitle = audioItem.title;
		if (trackInfo != null) {
			outer.infoAlbum = trackInfo.album;
			outer.infoArtist = trackInfo.artist;
			outer.infoGenre = trackInfo.genre;
		} else {
			outer.infoAlbum = "";
			outer.infoArtist = "";
			outer.infoGenre = "";
		}
		outer.infoComment = "";
		outer.infoAuthor = audioItem.path;

		Audioplayer_1605825461_0b9815fec0.access$5100(outer);
		// trackInfoLoaded is set before access$5500 runs and before the dialog opens.
		outer.trackInfoLoaded = true;
		Audioplayer_1605825461_0b9815fec0.access$5500(outer);

		outer.showDialog(2);
	}

}
