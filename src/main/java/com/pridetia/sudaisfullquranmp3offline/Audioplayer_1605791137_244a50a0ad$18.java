/*
 * Handles the case with no track info by showing the item's title and location with every other
 * field emptied. After dialog 3 is removed, it marks the info as showing and opens dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Fallback that shows only the title and location. Here refreshTrackInfo runs before the fields
 * are set and before showingTrackInfo is set.
 */
final class Audioplayer_1605791137_244a50a0ad$18 implements Runnable {
	final Audioplayer_1605791137_244a50a0ad owner;
	final AudioItem item;

	Audioplayer_1605791137_244a50a0ad$18(Audioplayer_1605791137_244a50a0ad audioplayer, AudioItem audioItem) {
		owner = audioplayer;
		item = audioItem;
	}

	@Override
	public final void run() {
		owner.removeDialog(3);
        Audioplayer_1605791137_244a50a0ad.stopLoadingTrackInfo(owner);
        Audioplayer_1605791137_244a50a0ad.refreshTrackInfo(owner);
        owner.trackTitle = item.title;
        owner.trackArtist = "";
        owner.trackAlbum = "";
        owner.trackComment = "";
        owner.trackDetails = "";
        owner.trackLocation = item.path;
        Audioplayer_1605791137_244a50a0ad.applyTrackInfo(owner);
        // showingTrackInfo is set after applyTrackInfo, and no refresh follows it.
        owner.showingTrackInfo = true;
        owner.showDialog(2);
	}
}
