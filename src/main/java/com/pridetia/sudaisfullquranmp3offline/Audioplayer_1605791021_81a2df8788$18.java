package com.pridetia.sudaisfullquranmp3offline;

/**
 * Runnable that fills the owner's info fields for an item with no track data, using the item's
 * title and path with every other field blank, then shows dialog 2. Unlike the track-info
 * callback, it calls access$5500 before the fields and the pending flag are set.
 */
final class Audioplayer_1605791021_81a2df8788$18 implements Runnable {
	private final Audioplayer_1605791021_81a2df8788 owner;
	private final AudioItem item;
	
   	Audioplayer_1605791021_81a2df8788$18(Audioplayer_1605791021_81a2df8788 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

    @Override
    public final void run() {
    	owner.removeDialog(3);
    	Audioplayer_1605791021_81a2df8788.access$5300(owner);
		Audioplayer_1605791021_81a2df8788.access$5500(owner);
		owner.infoTitle = item.title;
		owner.infoArtist = "";
		owner.infoAlbum = "";
		owner.infoGenre = "";
		owner.infoDetails = "";
		owner.infoPath = item.path;
    	Audioplayer_1605791021_81a2df8788.access$5100(owner);
		owner.infoDialogPending = true;
    	owner.showDialog(2);
    }
}
