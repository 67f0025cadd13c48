package com.pridetia.sudaisfullquranmp3offline;

final class AudioplayerActivity$18 implements Runnable {
	final AudioplayerActivity this$0;
	final AudioItem audioItem;

	AudioplayerActivity$18(AudioplayerActivity this$0,
										 AudioItem val$audioItem) {
		this.this$0 = this$0;
		audioItem = val$audioItem;
	}

	@Override
	public final void run() {
		// Fallback that fills only the title and path, then shows the same dialog as a successful
		// lookup.
		this$0.removeDialog(3);

		AudioplayerActivity.access$5300(this$0);

		AudioplayerActivity.access$5500(this$0);

		this$0.infoTitle = audioItem.title;
		this$0.infoArtist = "";
		this$0.infoAlbum = "";
		this$0.infoYear = "";
		this$0.infoComment = "";
		this$0.infoPath = audioItem.path;

		AudioplayerActivity.access$5100(this$0);

		this$0.trackInfoReady = true;

		this$0.showDialog(2);
	}
}
