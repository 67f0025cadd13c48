package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_Activity$18 implements Runnable {
	final Audioplayer_Activity outer;
	final AudioItem item;

	Audioplayer_Activity$18(Audioplayer_Activity activity, AudioItem audioItem) {
		super();
		outer = activity;
		item = audioItem;
		return;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		Audioplayer_Activity.dismissLoadingState(outer);
		Audioplayer_Activity.prepareAudio(outer);
		outer.trackTitle = item.title;
		outer.trackArtist = "";
		outer.trackAlbum = "";
		outer.trackYear = "";
		outer.trackComment = "";
		outer.trackFileName = item.fileName;
		Audioplayer_Activity.updatePlayerViews(outer);
		outer.trackInfoReady = true;
		outer.showDialog(2);
		return;
	}
}
