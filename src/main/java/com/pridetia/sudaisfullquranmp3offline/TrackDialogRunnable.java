/*
 * For one audio item, removes dialog 3, resets the owning activity's track-info request and
 * dialog, fills the track fields with the item's title and path and blanks the artist, album,
 * genre and comment, then marks the dialog as requested and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class TrackDialogRunnable implements Runnable {
	final AudioItem item;
	final Audioplayer_1605825534_f7761695ef owner;
	
	TrackDialogRunnable(Audioplayer_1605825534_f7761695ef activity, AudioItem audioItem) {
		owner = activity;
		item = audioItem;
	}
	
	@Override
	public final void run() {
		owner.removeDialog(3);
		owner.clearTrackInfoRequest();
		owner.prepareTrackDialog();
		owner.trackTitle = item.title;
		owner.trackArtist = "";
		owner.trackAlbum = "";
		owner.trackGenre = "";
		owner.trackComment = "";
		owner.trackFileName = item.path;
		owner.updateTrackInfo();
		owner.trackDialogRequested = true;
		owner.showDialog(2);
	}
}
