/*
 * Receives tag info for one AudioItem and fills the activity's track fields from it. Title and
 * path come from the item, the comment is always empty, and artist, album and genre fall back to
 * empty strings when no info arrives. It then refreshes the display, marks track info as showing
 * and opens dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790712_b011cd29b7_TrackInfoCallback implements
TrackInfoListener {
	final Audioplayer_1605790712_b011cd29b7 activity;

	final com.pridetia.sudaisfullquranmp3offline.AudioItem item;

	@Override
	public void onTrackInfo(TrackInfo trackinfo) {
		activity.removeDialog(3);
		activity.resetTrackState();
		activity.trackTitle = item.title;
		// A null result still opens the dialog, with empty tag fields.
		if (trackinfo != null) {
			activity.trackArtist = trackinfo.artist;
			activity.trackAlbum = trackinfo.album;
			activity.trackGenre = trackinfo.genre;
		} else {
			activity.trackArtist = "";
			activity.trackAlbum = "";
			activity.trackGenre = "";
		}
		activity.trackComment = "";
		activity.trackPath = item.path;
		activity.updateTrackDisplay();
		activity.showingTrackInfo = true;
		activity.clearPreviousTrack();
		activity.showDialog(2);
	}

	Audioplayer_1605790712_b011cd29b7_TrackInfoCallback(Audioplayer_1605790712_b011cd29b7 audioplayer_1605790712_b011cd29b7, com.pridetia.sudaisfullquranmp3offline.AudioItem audioitem) {
		activity = audioplayer_1605790712_b011cd29b7;
		item = audioitem;
	}
}
