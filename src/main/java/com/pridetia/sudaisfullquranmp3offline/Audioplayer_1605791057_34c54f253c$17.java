/*
 * Fills the activity's track-info fields for one track once track info arrives and opens dialog 2.
 * The steps run in a fixed order: dialog 3 is removed and the request finished, the fields are
 * set, the info text is rebuilt from them, and the dialog is renewed and then shown.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791057_34c54f253c$17 implements TrackInfoListener  {
	final AudioItem item;
	final Audioplayer_1605791057_34c54f253c activity;


	Audioplayer_1605791057_34c54f253c$17(Audioplayer_1605791057_34c54f253c activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}


	/**
	 * Dialog 2 opens even when trackInfo is null, with artist, album and year left blank. Title
	 * and description always come from the item.
	 */
	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		// Dialog 3 is removed before dialog 2 opens, so the two are never shown together.
		activity.removeDialog(3);
		activity.finishTrackInfoRequest();
		activity.trackInfoTitle = item.title;

		if (trackInfo != null) {
			activity.trackInfoArtist = trackInfo.artist;
			activity.trackInfoAlbum = trackInfo.album;
			activity.trackInfoYear = trackInfo.year;
		}
		else {
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}

		// The comment field is always cleared so that no earlier track's text stays in it.
		activity.trackInfoComment = "";
		activity.trackInfoDescription = item.description;

		// This runs only once every field is set, so the rebuilt text comes from this track alone.
		activity.updateTrackInfo();
		activity.showingTrackInfo = true;

		// The dialog is renewed after the text is rebuilt and just before it is shown.
		activity.prepareTrackInfoDialog();
		activity.showDialog(2);
	}
}
