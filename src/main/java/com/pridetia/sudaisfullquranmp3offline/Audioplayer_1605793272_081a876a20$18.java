/*
 * Runnable used when an item has no track info. It removes dialog 3 and opens dialog 2 described
 * by that item alone.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605793272_081a876a20$18 implements Runnable {
	final Audioplayer_1605793272_081a876a20 this$0;
	final AudioItem audioItem;

	Audioplayer_1605793272_081a876a20$18(Audioplayer_1605793272_081a876a20 this$0,
										 AudioItem val$audioItem) {
		this.this$0 = this$0;
		audioItem = val$audioItem;
	}

	@Override
	public final void run() {
		// Fallback that fills only the title and path, then shows the same dialog as a successful
		// lookup.
		this$0.removeDialog(3);

		Audioplayer_1605793272_081a876a20.access$5300(this$0);

		// access$5500 runs here before the fields are written, whereas the $17 listener calls it
		// only after trackInfoReady is set.
		Audioplayer_1605793272_081a876a20.access$5500(this$0);

		this$0.infoTitle = audioItem.title;
		this$0.infoArtist = "";
		this$0.infoAlbum = "";
		this$0.infoYear = "";
		this$0.infoComment = "";
		this$0.infoPath = audioItem.path;

		Audioplayer_1605793272_081a876a20.access$5100(this$0);

		this$0.trackInfoReady = true;

		this$0.showDialog(2);
	}
}
