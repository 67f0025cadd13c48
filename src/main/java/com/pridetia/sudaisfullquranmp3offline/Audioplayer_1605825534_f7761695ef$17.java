/*
 * Track-info callback for one AudioItem. It removes dialog 3 and clears the owner's pending info.
 * It then stores the item's title and path plus the artist, album and genre from the info,
 * rebuilds the info text, marks the dialog as requested and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825534_f7761695ef$17 implements TrackInfoListener {
	final AudioItem item;
	final Audioplayer_1605825534_f7761695ef owner;
	
	Audioplayer_1605825534_f7761695ef$17(Audioplayer_1605825534_f7761695ef activity, AudioItem audioItem) {
		owner = activity;
		item = audioItem;
	}
	
	@Override
	public final void onTrackInfo(TrackInfo info) {
		// Dialog 3 is removed before dialog 2 is shown.
		owner.removeDialog(3);
		owner.clearTrackInfoRequest();
		owner.trackTitle = item.title;
		// A null info blanks the metadata so values from a previous track are not shown.
		if (null != info) {
			owner.trackArtist = info.artist;
			owner.trackAlbum = info.album;
			owner.trackGenre = info.genre;
		} else {
			owner.trackArtist = "";
			owner.trackAlbum = "";
			owner.trackGenre = "";
		}
		owner.trackComment = "";
		// The item's path, not its description, fills the second slot of getTrackInfo.
		owner.trackFileName = item.path;
		owner.updateTrackInfo();
		owner.trackDialogRequested = true;
		owner.prepareTrackDialog();
		owner.showDialog(2);
	}
}
