package com.pridetia.sudaisfullquranmp3offline;

/**
 * Track-info callback for one AudioItem: it removes dialog 3, fills the owner's info fields from
 * the item and the TrackInfo, flags the info dialog as pending and shows dialog 2.
 */
final class Audioplayer_1605791021_81a2df8788$17 implements TrackInfoListener {
	private final Audioplayer_1605791021_81a2df8788 owner;
	private final AudioItem item;
	
   	Audioplayer_1605791021_81a2df8788$17(Audioplayer_1605791021_81a2df8788 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onTrackInfo(TrackInfo trackinfo) {
    	owner.removeDialog(3);
    	Audioplayer_1605791021_81a2df8788.access$5300(owner);
		owner.infoTitle = item.title;
		// A null TrackInfo leaves artist, album and genre as empty strings rather than null. Title
		// and path always come from the item.
		if (trackinfo != null) {
    		owner.infoArtist = trackinfo.artist;
    		owner.infoAlbum = trackinfo.album;
    		owner.infoGenre = trackinfo.genre; 
		} else {
    		owner.infoArtist = "";
    		owner.infoAlbum = "";
    		owner.infoGenre = ""; 
		}
		owner.infoDetails = "";
		owner.infoPath = item.path;
    	Audioplayer_1605791021_81a2df8788.access$5100(owner);
		// The pending flag is set before access$5500 and showDialog(2) run.
		owner.infoDialogPending = true;
    	Audioplayer_1605791021_81a2df8788.access$5500(owner);
    	owner.showDialog(2);
	}
}
