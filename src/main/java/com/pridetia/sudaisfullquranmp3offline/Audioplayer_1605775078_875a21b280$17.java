/*
 * Handles track info for the captured item: it removes dialog 3, calls access$5300, fills the
 * outer info fields from the item's title and description and from the info's artist, album and
 * genre, then calls access$5100, sets showingInfoDialog, calls access$5500 and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775078_875a21b280$17 implements TrackInfoListener {
	final Audioplayer_1605775078_875a21b280 this$0;
	final AudioItem val$item;
	
	Audioplayer_1605775078_875a21b280$17(Audioplayer_1605775078_875a21b280 this$0, AudioItem val$item) {
		this.this$0 = this$0;
		this.val$item = val$item;
	}
	
	@Override
	public final void onTrackInfo(TrackInfo info) {
		this$0.removeDialog(3);
		Audioplayer_1605775078_875a21b280.access$5300(this$0);
		this$0.infoTitle = val$item.title;
		// A null info sets artist, album and genre to empty strings, so no earlier values remain.
		if (info != null) {
			this$0.infoArtist = info.artist;
			this$0.infoAlbum = info.album;
			this$0.infoGenre = info.genre;
		}
		else {
			this$0.infoArtist = "";
			this$0.infoAlbum = "";
			this$0.infoGenre = "";
		}
		this$0.infoComment = "";
		this$0.infoDescription = val$item.description;
		Audioplayer_1605775078_875a21b280.access$5100(this$0);
		this$0.showingInfoDialog = true;
		Audioplayer_1605775078_875a21b280.access$5500(this$0);
		this$0.showDialog(2);
	}
}
