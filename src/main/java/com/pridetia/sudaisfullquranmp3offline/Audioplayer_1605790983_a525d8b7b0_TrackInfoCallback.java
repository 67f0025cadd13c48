/*
 * Copies track info for one AudioItem, together with the item's title and path, into the owner's
 * fields, then marks trackInfoAvailable and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790983_a525d8b7b0_TrackInfoCallback implements TrackInfoListener {

	final Audioplayer_1605790983_a525d8b7b0 owner;
	final AudioItem item;
	Audioplayer_1605790983_a525d8b7b0_TrackInfoCallback(Audioplayer_1605790983_a525d8b7b0 owner,AudioItem mAudioItem) 
	{
		this.owner = owner;
		this.item = mAudioItem;
	}
	
	@Override
	public final void onTrackInfo(final TrackInfo trackInfo) {
		owner.removeDialog(3);
		Audioplayer_1605790983_a525d8b7b0.access$5300(owner);
		owner.name = item.title;
		// A null trackInfo blanks artist, album and title instead; the dialog is still shown.
		if ( null != trackInfo) {
			owner.artist = trackInfo.artist;
			owner.album = trackInfo.album;
			owner.title = trackInfo.title;
		} else {
			owner.artist = "";
			owner.album = "";
			owner.title = "";
		}
		owner.subtitle = "";
		owner.path = item.path;
		Audioplayer_1605790983_a525d8b7b0.access$5100(owner);
		owner.trackInfoAvailable = true;
		
		// This runs after the fields are set, unlike ShowTrackRunnable, which calls it before
		// them.
		Audioplayer_1605790983_a525d8b7b0.access$5500(owner);
		owner.showDialog(2);
	}
}
