package com.pridetia.sudaisfullquranmp3offline;

/**
 * Download callbacks for the single AudioItem captured at creation. Completion is passed on
 * together with that item.
 */
final class Audioplayer_Main$16 implements Downloader.DownloadListener {

	final AudioItem val$a;
	final Audioplayer_Main this$0;

	Audioplayer_Main$16(Audioplayer_Main mainplayer, AudioItem audioitem) {

		this.this$0 = mainplayer;
		val$a = audioitem;
	}

	@Override
	public final void onComplete(DownloadResult downloadresult) {

		Audioplayer_Main.access$3300(this.this$0, val$a, downloadresult);
	}

	@Override
	public final void onError(String errorMsg, int errorCode) {

		// remember the message only for these error codes
		if ((errorCode == -3) ||
			(errorCode == -1)) {
			// Other codes leave downloadError unchanged, so an earlier message can remain.
			this.this$0.downloadError = errorMsg;
		}
	}

}
