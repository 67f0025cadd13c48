/*
 * Shows dialog 2 for a track that has no track info. Title and description come from the item, and
 * the other fields are blanked.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791057_34c54f253c$18 implements Runnable {
	final AudioItem item;
	final Audioplayer_1605791057_34c54f253c activity;


	Audioplayer_1605791057_34c54f253c$18(Audioplayer_1605791057_34c54f253c activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}


	@Override
	public final void run() {
		activity.removeDialog(3);
		activity.finishTrackInfoRequest();
		// Unlike the track-info listener, this renews the dialog before the fields are set and the
		// text rebuilt.
		activity.prepareTrackInfoDialog();

		activity.trackInfoTitle = item.title;
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoComment = "";
		activity.trackInfoDescription = item.description;

		activity.updateTrackInfo();
		activity.showingTrackInfo = true;

		// The dialog opens only after showingTrackInfo is set.
		activity.showDialog(2);
	}
}
