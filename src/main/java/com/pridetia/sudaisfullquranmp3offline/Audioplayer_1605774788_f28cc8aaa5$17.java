/*
 * Track-info listener for one AudioItem: on arrival it removes dialog 3, fills the player's
 * trackInfo fields from the item and the info, marks them available and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774788_f28cc8aaa5$17 implements TrackInfoListener {
	
	final Audioplayer_1605774788_f28cc8aaa5 outer;
	final AudioItem audioItem;

	Audioplayer_1605774788_f28cc8aaa5$17(
			Audioplayer_1605774788_f28cc8aaa5 player, AudioItem item) {
		this.outer = player;
		this.audioItem = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		this.outer.removeDialog(3);
		Audioplayer_1605774788_f28cc8aaa5.access$5300(this.outer);

		this.outer.trackInfoTitle = this.audioItem.title;

		// A null TrackInfo leaves name, summary and details as empty strings, so the dialog still
		// opens with the item's title and description.
		if (trackInfo != null) {
			this.outer.trackInfoName = trackInfo.artist;
			this.outer.trackInfoSummary = trackInfo.album;
			this.outer.trackInfoDetails = trackInfo.year;
		} else {
			this.outer.trackInfoName = "";
			this.outer.trackInfoSummary = "";
			this.outer.trackInfoDetails = "";
		}
		
		this.outer.trackInfoExtra = "";
		this.outer.trackInfoDescription = this.audioItem.description;

		Audioplayer_1605774788_f28cc8aaa5.access$5100(this.outer);
		this.outer.trackInfoAvailable = true;

		Audioplayer_1605774788_f28cc8aaa5.access$5500(this.outer);

		this.outer.showDialog(2);
	}
}
