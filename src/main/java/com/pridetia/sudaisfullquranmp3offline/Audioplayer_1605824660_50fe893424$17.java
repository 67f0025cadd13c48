package com.pridetia.sudaisfullquranmp3offline;

/** Receives the track info for an audio item and shows it. */
final class Audioplayer_1605824660_50fe893424$17 implements com.pridetia.sudaisfullquranmp3offline.TrackInfoListener {
	final Audioplayer_1605824660_50fe893424 outer;
	final AudioItem item;

	Audioplayer_1605824660_50fe893424$17(Audioplayer_1605824660_50fe893424 outer, AudioItem item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		outer.removeDialog(3);
		Audioplayer_1605824660_50fe893424.access$5300(outer);
		// Title and description always come from the item, so they are filled even when trackInfo
		// is null.
		outer.trackTitle = item.title;
		// Set core track info elements (if available)
		if (trackInfo != null) {
			outer.trackArtist = trackInfo.artist;
			outer.trackAlbum = trackInfo.album;
			outer.trackNumber = trackInfo.year;
		}
		else {
			// Provide empty string default for values
			outer.trackArtist = "";
			outer.trackAlbum = "";
			outer.trackNumber = "";
		}
		// The comment is always cleared, whether or not trackInfo is present.
		outer.trackComment = "";
		outer.trackDescription = item.description;
		Audioplayer_1605824660_50fe893424.access$5100(outer);
		// The flag is raised only after every track field holds a value.
		outer.trackInfoLoaded = true;
		Audioplayer_1605824660_50fe893424.access$5500(outer);
		outer.showDialog(2);
	}

}
