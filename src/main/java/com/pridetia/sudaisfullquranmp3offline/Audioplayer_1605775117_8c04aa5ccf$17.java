/*
 * Track-info listener made per item by createTrackInfoListener. It closes dialog 3 and clears the
 * info text. It then copies the title and path from the item, and album, artist and year from
 * trackInfo, into the activity's track fields. Finally it rebuilds the text, marks
 * showingTrackInfo, renews the info dialog and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775117_8c04aa5ccf$17 implements TrackInfoListener {
	final Audioplayer_1605775117_8c04aa5ccf owner;
	final AudioItem item;
	
	Audioplayer_1605775117_8c04aa5ccf$17(Audioplayer_1605775117_8c04aa5ccf owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		owner.removeDialog(3); // track info download dialog
		owner.onTrackInfoDownloadFinished();
		
		// All fields are set before updateTrackInfoDialog and showDialog so the dialog shows this
		// track. A null trackInfo blanks them, so an earlier track's values are not shown.
		owner.trackTitle = item.title;
		if(trackInfo != null) {
			owner.trackAlbum = trackInfo.album;
			owner.trackArtist = trackInfo.artist;
			owner.trackYear = trackInfo.year;
		} else {
			owner.trackAlbum = "";
			owner.trackArtist = "";
			owner.trackYear = "";
		}
		owner.trackComposer = "";
		// Here the path, not a description, fills the second slot that getTrackInfo returns.
		owner.trackPath = item.path;
		owner.updateTrackInfoDialog();
		
		owner.showingTrackInfo = true;
		
		// display the track info dialog:
		owner.prepareTrackInfoDialog();
		owner.showDialog(2);
	}

}
