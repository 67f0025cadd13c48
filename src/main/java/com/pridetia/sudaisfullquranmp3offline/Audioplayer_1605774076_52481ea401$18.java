/*
 * Ends a track-info request for one item without any tag data. It closes dialog 3 and the progress
 * indicator, sets the track fields from the item with blank tags, and then shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774076_52481ea401$18 implements Runnable {

	final AudioItem item;
	final Audioplayer_1605774076_52481ea401 outer;
	
	Audioplayer_1605774076_52481ea401$18(Audioplayer_1605774076_52481ea401 activity,
			AudioItem audioItem) {
		this.outer = activity;
		this.item = audioItem;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		outer.hideProgress();
		// refreshControls runs here before trackInfoLoaded is set, so it sees the flag's earlier
		// value.
		outer.refreshControls();
		outer.trackTitle = this.item.title;
		outer.trackArtist = "";
		outer.trackAlbum = "";
		outer.trackYear = "";
		outer.trackComment = "";
		outer.trackPath = this.item.path;
		outer.updateTrackInfo();
		outer.trackInfoLoaded = true;
		outer.showDialog(2);
	}
}
