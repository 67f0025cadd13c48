/*
 * Runnable for one AudioItem that removes dialog 3 and shows dialog 2 with only the item's title
 * and description, the other trackInfo fields set empty.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774788_f28cc8aaa5$18 implements Runnable {
	
	final Audioplayer_1605774788_f28cc8aaa5 outer;
	final AudioItem audioItem;

	Audioplayer_1605774788_f28cc8aaa5$18(
			Audioplayer_1605774788_f28cc8aaa5 player, AudioItem item) {

		this.outer = player;
		this.audioItem = item;
	}

	@Override
	public final void run() {
		this.outer.removeDialog(3);
		Audioplayer_1605774788_f28cc8aaa5.access$5300(this.outer);
		
		// Unlike the TrackInfo listener, access$5500 runs here before the fields are filled.
		Audioplayer_1605774788_f28cc8aaa5.access$5500(this.outer);
		this.outer.trackInfoTitle = this.audioItem.title;
		this.outer.trackInfoName = "";
		this.outer.trackInfoSummary = "";
		this.outer.trackInfoDetails = "";
		
		this.outer.trackInfoExtra = "";
		this.outer.trackInfoDescription = this.audioItem.description;

		Audioplayer_1605774788_f28cc8aaa5.access$5100(this.outer);
		this.outer.trackInfoAvailable = true;
		this.outer.showDialog(2);
	}
}
