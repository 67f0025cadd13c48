/*
 * Fills the activity's track fields from a TrackInfo once it arrives, using the item's title and
 * path. It then rebuilds the info text, marks the info as ready, renews the info dialog and shows
 * dialog 2 in place of dialog 3.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791102_d01ba59bac$17 implements TrackInfoListener {
	final Audioplayer_1605791102_d01ba59bac outer;
	final AudioItem item;

	Audioplayer_1605791102_d01ba59bac$17(Audioplayer_1605791102_d01ba59bac activity, AudioItem audioItem) {
		super();
		outer = activity;
		item = audioItem;
		return;
	}

	/**
	 * Without info, the fields are cleared so the views do not show the previous track's details.
	 * trackInfoReady is set before prepareAudio runs.
	 */
	@Override
	public final void onTrackInfo(TrackInfo info) {
		outer.removeDialog(3);
		Audioplayer_1605791102_d01ba59bac.dismissLoadingState(outer);
		outer.trackTitle = item.title;
		if(info != null) {
			outer.trackArtist = info.artist;
			outer.trackAlbum = info.album;
			outer.trackYear = info.year;
		}
		else {
			outer.trackArtist = "";
			outer.trackAlbum = "";
			outer.trackYear = "";
		}

		// The comment field is always emptied, whether or not info is present.
		outer.trackComment = "";
		outer.trackFileName = item.path;
		Audioplayer_1605791102_d01ba59bac.updatePlayerViews(outer);
		outer.trackInfoReady = true;
		Audioplayer_1605791102_d01ba59bac.prepareAudio(outer);
		outer.showDialog(2);
		return;
	}
}
