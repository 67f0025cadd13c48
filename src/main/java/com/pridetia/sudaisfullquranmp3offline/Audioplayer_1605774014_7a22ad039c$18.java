/*
 * Fallback that fills the player's info fields with only the item's title and path, blanking the
 * rest, then sets infoReady and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774014_7a22ad039c$18 implements Runnable {
	final AudioItem val$a;
	final Audioplayer_1605774014_7a22ad039c this$0;

	Audioplayer_1605774014_7a22ad039c$18(Audioplayer_1605774014_7a22ad039c this$0, AudioItem val$a) {
		super();
		this.this$0 = this$0;
		this.val$a = val$a;
	}

	@Override
	public final void run() {
		this.this$0.removeDialog(3);
		Audioplayer_1605774014_7a22ad039c.access$5300(this.this$0);
		// Unlike the track-info callback, access$5500 runs here before the fields are written, not
		// after infoReady is set.
		Audioplayer_1605774014_7a22ad039c.access$5500(this.this$0);
		this.this$0.infoName = this.val$a.title;
		this.this$0.infoTitle = "";
		this.this$0.infoArtist = "";
		this.this$0.infoAlbum = "";
		this.this$0.infoNote = "";
		this.this$0.infoPath = this.val$a.path;
		Audioplayer_1605774014_7a22ad039c.access$5100(this.this$0);
		this.this$0.infoReady = true;
		this.this$0.showDialog(2);
	}
}
