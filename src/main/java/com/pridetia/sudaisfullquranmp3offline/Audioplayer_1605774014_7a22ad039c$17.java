/*
 * Track-info callback for one AudioItem: it removes dialog 3, fills the player's info fields from
 * the returned TrackInfo and the item, sets infoReady, then shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774014_7a22ad039c$17 implements TrackInfoListener {
	final AudioItem val$a;
	final Audioplayer_1605774014_7a22ad039c this$0;

	Audioplayer_1605774014_7a22ad039c$17(Audioplayer_1605774014_7a22ad039c this$0, AudioItem val$a) {
		super();
		this.this$0 = this$0;
		this.val$a = val$a;
	}

	@Override
	public final void onTrackInfo(TrackInfo info) {
		this.this$0.removeDialog(3);
		Audioplayer_1605774014_7a22ad039c.access$5300(this.this$0);
		this.this$0.infoName = this.val$a.title;
		// A null TrackInfo still leads to dialog 2, with title, artist and album set to empty
		// strings so values from a previous item are not shown.
		if (info != null) {
			this.this$0.infoTitle = info.title;
			this.this$0.infoArtist = info.artist;
			this.this$0.infoAlbum = info.album;
		} else {
			this.this$0.infoTitle = "";
			this.this$0.infoArtist = "";
			this.this$0.infoAlbum = "";
		}
		this.this$0.infoNote = "";
		this.this$0.infoPath = this.val$a.path;
		Audioplayer_1605774014_7a22ad039c.access$5100(this.this$0);
		// The flag is set only after every info field, infoPath included, has been written.
		this.this$0.infoReady = true;
		Audioplayer_1605774014_7a22ad039c.access$5500(this.this$0);
		this.this$0.showDialog(2);
	}
}
