/*
 * Fills the owner's track fields from an AudioItem alone, with no separate track info, then
 * removes dialog 3 and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790983_a525d8b7b0_ShowTrackRunnable implements Runnable
{
	final Audioplayer_1605790983_a525d8b7b0 owner;
	final AudioItem item;
	Audioplayer_1605790983_a525d8b7b0_ShowTrackRunnable(Audioplayer_1605790983_a525d8b7b0 owner, AudioItem item){ this.owner = owner; this.item = item; }

	@Override
	public final void run() {
		owner.removeDialog(3);
		Audioplayer_1605790983_a525d8b7b0.access$5300(owner);
		Audioplayer_1605790983_a525d8b7b0.access$5500(owner);
		owner.name = item.title;
		// Artist, album, title and subtitle are blanked so nothing from a previously shown track
		// remains in the dialog.
		owner.artist = "";
		owner.album = "";
		owner.title = "";
		owner.subtitle = "";
		owner.path = item.path;
		Audioplayer_1605790983_a525d8b7b0.access$5100(owner);
		owner.trackInfoAvailable = true;
		
		owner.showDialog(2);
	}
}
