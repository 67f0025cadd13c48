/*
 * Track-info callback for one audio item. It closes dialog 3 and the progress indicator, fills the
 * activity's track fields, and then shows dialog 2. Title and path always come from the item,
 * while artist, album and year come from the result.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774076_52481ea401$17 implements TrackInfoListener {

	final AudioItem item;
	final Audioplayer_1605774076_52481ea401 outer;
	
	Audioplayer_1605774076_52481ea401$17(Audioplayer_1605774076_52481ea401 activity,
			AudioItem audioItem) {
		this.outer = activity;
		this.item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		outer.removeDialog(3);
		outer.hideProgress();
		outer.trackTitle = this.item.title;
		// A null result still completes the flow, with artist, album and year blanked instead of
		// kept from the previous track.
		if (trackInfo != null) {
			outer.trackArtist = trackInfo.artist;
			outer.trackAlbum = trackInfo.album;
			outer.trackYear = trackInfo.year;
		} else {
			outer.trackArtist = "";
			outer.trackAlbum = "";
			outer.trackYear = "";
		}
		outer.trackComment = "";
		outer.trackPath = this.item.path;
		// All fields are set before updateTrackInfo, so it reads the new track.
		outer.updateTrackInfo();
		outer.trackInfoLoaded = true;
		outer.refreshControls();
		outer.showDialog(2);
	}
	
}
