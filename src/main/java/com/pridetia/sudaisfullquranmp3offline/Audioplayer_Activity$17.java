package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_Activity$17 implements TrackInfoListener {
	final Audioplayer_Activity outer;
	final AudioItem item;

	Audioplayer_Activity$17(Audioplayer_Activity activity, AudioItem audioItem) {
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
	public final void onTrackInfoLoaded(TrackInfo info) {
		outer.removeDialog(3);
		Audioplayer_Activity.dismissLoadingState(outer);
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

		outer.trackComment = "";
		outer.trackFileName = item.fileName;
		Audioplayer_Activity.updatePlayerViews(outer);
		outer.trackInfoReady = true;
		Audioplayer_Activity.prepareAudio(outer);
		outer.showDialog(2);
		return;
	}
}
