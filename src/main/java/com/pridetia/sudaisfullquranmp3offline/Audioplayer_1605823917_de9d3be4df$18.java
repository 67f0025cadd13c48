/*
 * Fallback that fills the owner's track fields from the AudioItem alone, with artist, album, year
 * and comment empty. It then marks track info as loaded and shows dialog 2 after removing dialog
 * 3.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605823917_de9d3be4df$18 implements Runnable {

	Audioplayer_1605823917_de9d3be4df$18(Audioplayer_1605823917_de9d3be4df activity, AudioItem item) {
		this.owner = activity;
		this.item = item;
	}
	
final Audioplayer_1605823917_de9d3be4df owner;
	final AudioItem item;
	@Override
	public final void run() {
			owner.removeDialog(3);
			Audioplayer_1605823917_de9d3be4df.access$5300(owner);
			// Called before the fields are set, unlike the order in $17.
			Audioplayer_1605823917_de9d3be4df.access$5500(owner);
			owner.trackTitle = item.title;
			owner.trackArtist = "";
			owner.trackAlbum = "";
			owner.trackYear = "";
			owner.trackComment = "";
			owner.trackLocation = item.path;
			Audioplayer_1605823917_de9d3be4df.access$5100(owner);
			owner.trackInfoLoaded = true;
			owner.showDialog(2);
	}

}
