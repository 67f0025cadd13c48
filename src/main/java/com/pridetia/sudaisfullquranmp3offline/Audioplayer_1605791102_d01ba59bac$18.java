/*
 * Runs when no track info is available, and shows only the item's title and path with every other
 * field emptied.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791102_d01ba59bac$18 implements Runnable {
	final Audioplayer_1605791102_d01ba59bac outer;
	final AudioItem item;

	Audioplayer_1605791102_d01ba59bac$18(Audioplayer_1605791102_d01ba59bac activity, AudioItem audioItem) {
		super();
		outer = activity;
		item = audioItem;
		return;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		Audioplayer_1605791102_d01ba59bac.dismissLoadingState(outer);
		// prepareAudio, which only renews the info dialog, runs here before the fields are reset
		// and before trackInfoReady is set, the reverse of the order in the track-info listener.
		Audioplayer_1605791102_d01ba59bac.prepareAudio(outer);
		outer.trackTitle = item.title;
		outer.trackArtist = "";
		outer.trackAlbum = "";
		outer.trackYear = "";
		outer.trackComment = "";
		outer.trackFileName = item.path;
		Audioplayer_1605791102_d01ba59bac.updatePlayerViews(outer);
		outer.trackInfoReady = true;
		outer.showDialog(2);
		return;
	}
}
