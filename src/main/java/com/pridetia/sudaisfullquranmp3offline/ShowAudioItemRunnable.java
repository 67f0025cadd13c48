/*
 * Swaps the track-info download dialog for the track-info dialog: it closes dialog 3, sets the
 * owner's title and path from the item, blanks the other track fields, and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class ShowAudioItemRunnable implements Runnable {
	final Audioplayer_1605775117_8c04aa5ccf owner;
	final AudioItem item;
	
	ShowAudioItemRunnable(Audioplayer_1605775117_8c04aa5ccf owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public final void run() {
		owner.removeDialog(3); // track info download dialog
		owner.onTrackInfoDownloadFinished();
		owner.prepareTrackInfoDialog();
		owner.trackTitle = item.title;
		owner.trackAlbum = "";
		owner.trackArtist = "";
		owner.trackYear = "";
		owner.trackComposer = "";
		owner.trackPath = item.path;
		owner.updateTrackInfoDialog();
		owner.showingTrackInfo = true;
		owner.showDialog(2); // track info dialog
	}
}
