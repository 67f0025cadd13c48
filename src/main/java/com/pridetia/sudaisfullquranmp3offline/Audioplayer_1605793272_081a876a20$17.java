/*
 * Track-info listener that fills the owning player's info fields from one item and its TrackInfo,
 * then shows dialog 2. access$5300 runs before any field is written and access$5100 after all of
 * them. trackInfoReady is set before access$5500 and showDialog run.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605793272_081a876a20$17 implements TrackInfoListener {
	final Audioplayer_1605793272_081a876a20 this$0;
	final AudioItem audioItem;

	Audioplayer_1605793272_081a876a20$17(Audioplayer_1605793272_081a876a20 this$0,
										 AudioItem val$audioItem) {
		this.this$0 = this$0;
		audioItem = val$audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo ti) {
		// A null TrackInfo leaves artist, album and year empty, and the comment is always cleared.
		// All fields are set before showDialog(2).
		this$0.removeDialog(3);

		Audioplayer_1605793272_081a876a20.access$5300(this$0);

		// Title and path always come from the item and never from TrackInfo.
		this$0.infoTitle = audioItem.title;

		if (ti != null) {
			this$0.infoArtist = ti.artist;
			this$0.infoAlbum = ti.album;
			this$0.infoYear = ti.year;
		} else {
			this$0.infoArtist = "";
			this$0.infoAlbum = "";
			this$0.infoYear = "";
		}

		this$0.infoComment = "";
		this$0.infoPath = audioItem.path;

		Audioplayer_1605793272_081a876a20.access$5100(this$0);

		this$0.trackInfoReady = true;

		Audioplayer_1605793272_081a876a20.access$5500(this$0);

		this$0.showDialog(2);
	}
}
