/*
 * Fills the owner's track fields when track info arrives, after removing dialog 3: title and
 * description come from the captured audio item, and artist, album and genre come from trackInfo.
 * The comment is always cleared, trackInfoReady is set, and dialog 2 is shown.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790487_df94a37b16$17 implements TrackInfoListener {
	
	final Audioplayer_1605790487_df94a37b16 owner;
	
	final AudioItem val$audioItem;
	
	Audioplayer_1605790487_df94a37b16$17(Audioplayer_1605790487_df94a37b16 outerInstance, AudioItem audioItem) {
		this.owner = outerInstance;
		val$audioItem = audioItem;
		
	}
	
	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		owner.removeDialog(3);
		Audioplayer_1605790487_df94a37b16.access$5300(this.owner);
		
		this.owner.trackTitle = val$audioItem.title;
		
		if (trackInfo != null) {
			this.owner.trackArtist = trackInfo.artist;
			this.owner.trackAlbum = trackInfo.album;
			this.owner.trackGenre = trackInfo.genre;
		} else {
			// With no track info, these fields become empty strings rather than null, so dialog 2
			// still opens.
			this.owner.trackArtist = "";
			this.owner.trackAlbum = "";
			this.owner.trackGenre = "";
		}
		
		this.owner.trackComment = "";
		this.owner.trackDescription = val$audioItem.description;
		
		Audioplayer_1605790487_df94a37b16.access$5100(this.owner);							
		this.owner.trackInfoReady = true;
		Audioplayer_1605790487_df94a37b16.access$5500(this.owner);
		this.owner.showDialog(2);
	}
}
