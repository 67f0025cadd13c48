/*
 * Shows track details for one AudioItem using only its title and path. It removes dialog 3, resets
 * and clears the previous track, blanks the artist, album, genre and comment fields, refreshes the
 * display and opens dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790712_b011cd29b7_ShowTrackInfoRunnable implements
Runnable {
	final Audioplayer_1605790712_b011cd29b7 activity;

	final com.pridetia.sudaisfullquranmp3offline.AudioItem item;

	@Override
	public void run() {
		activity.removeDialog(3);
		activity.resetTrackState();
		// Here the previous track is cleared before the fields are set; TrackInfoCallback does it
		// after the display update.
		activity.clearPreviousTrack();
		activity.trackTitle = item.title;
		activity.trackArtist = "";
		activity.trackAlbum = "";
		activity.trackGenre = ""; 
		activity.trackComment = ""; 
		activity.trackPath = item.path;
		activity.updateTrackDisplay();
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}

	Audioplayer_1605790712_b011cd29b7_ShowTrackInfoRunnable(Audioplayer_1605790712_b011cd29b7 audioplayer_1605790712_b011cd29b7, com.pridetia.sudaisfullquranmp3offline.AudioItem audioitem) {
		activity = audioplayer_1605790712_b011cd29b7;
		item = audioitem;
	}
}
