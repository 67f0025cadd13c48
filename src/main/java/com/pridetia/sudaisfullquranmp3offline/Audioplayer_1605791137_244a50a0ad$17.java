/*
 * Copies a fetched TrackInfo into the owner's track fields, taking the title and location from the
 * item. It then applies and refreshes the info and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791137_244a50a0ad$17 implements TrackInfoListener {
	final Audioplayer_1605791137_244a50a0ad owner;
	final AudioItem item;

	Audioplayer_1605791137_244a50a0ad$17(Audioplayer_1605791137_244a50a0ad audioplayer, AudioItem audioItem) {
		owner = audioplayer;
		item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo ti) {
		// Dialog 3 is removed before dialog 2 is shown at the end.
		owner.removeDialog(3);
		Audioplayer_1605791137_244a50a0ad.stopLoadingTrackInfo(owner);
		owner.trackTitle = item.title;

		// With no track info, the fields are cleared so the previous track's values are not shown.
		if (ti != null) {
			// Track info is present
			owner.trackArtist = ti.artist;
			owner.trackAlbum = ti.album;
			// The info's year goes into trackComment, and trackDetails is emptied below in both
			// cases.
			owner.trackComment = ti.year;
		} else {
			owner.trackArtist = "";
			owner.trackAlbum = "";
			owner.trackComment = "";
		}

		owner.trackDetails = "";
		// The location always comes from the item's path, not from the track info.
		owner.trackLocation = item.path;
		Audioplayer_1605791137_244a50a0ad.applyTrackInfo(owner);
		// The flag is set before refreshTrackInfo, so the refresh sees the info as showing.
		owner.showingTrackInfo = true;
		Audioplayer_1605791137_244a50a0ad.refreshTrackInfo(owner);
		owner.showDialog(2);
	}

}
