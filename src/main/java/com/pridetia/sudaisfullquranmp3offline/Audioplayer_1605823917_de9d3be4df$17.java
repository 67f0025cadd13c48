/*
 * Receives track info for one AudioItem, fills the owner's track fields from the item and the
 * info, and then replaces dialog 3 with dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605823917_de9d3be4df$17 implements TrackInfoListener {

	Audioplayer_1605823917_de9d3be4df$17(Audioplayer_1605823917_de9d3be4df activity, AudioItem item) {
		this.owner = activity;
		this.item = item;
	}
final Audioplayer_1605823917_de9d3be4df owner;
	final AudioItem item;

	@Override
	public final void onTrackInfo(TrackInfo info) {
		owner.removeDialog(3);
		Audioplayer_1605823917_de9d3be4df.access$5300(owner);
		owner.trackTitle = item.title;
		// Without info, artist, album and year become empty strings, while the title and location
		// still come from the item.
		if (info != null) {
			owner.trackArtist = info.artist;
			owner.trackAlbum = info.album;
			owner.trackYear = info.year;
		}
		else {
			owner.trackArtist = "";
			owner.trackAlbum = "";
			owner.trackYear = "";
		}
		owner.trackComment = "";
		owner.trackLocation = item.path;
		Audioplayer_1605823917_de9d3be4df.access$5100(owner);
		// Marked loaded before access$5500 runs; the fallback in $18 calls access$5500 before it
		// fills the fields.
		owner.trackInfoLoaded = true;
		Audioplayer_1605823917_de9d3be4df.access$5500(owner);
		owner.showDialog(2);
	}
}
