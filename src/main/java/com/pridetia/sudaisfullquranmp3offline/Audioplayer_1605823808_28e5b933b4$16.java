/*
 * Download listener tied to one AudioItem. A finished download goes, with that item, to the
 * player's inherited onTrackInfoFileReady through the static access$3300. An error with code -3 or
 * -1 stores its message in downloadError, which is the value getDownloadErrorMessage returns.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Download callbacks for the single AudioItem captured at creation. Completion is passed on
 * together with that item.
 */
final class Audioplayer_1605823808_28e5b933b4$16 implements Downloader.DownloadListener {

	final AudioItem val$a;
	final Audioplayer_1605823808_28e5b933b4 this$0;

	Audioplayer_1605823808_28e5b933b4$16(Audioplayer_1605823808_28e5b933b4 mainplayer, AudioItem audioitem) {

		this.this$0 = mainplayer;
		val$a = audioitem;
	}

	@Override
	public final void onDownloadFinished(DownloadResult downloadresult) {

		Audioplayer_1605823808_28e5b933b4.access$3300(this.this$0, val$a, downloadresult);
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
