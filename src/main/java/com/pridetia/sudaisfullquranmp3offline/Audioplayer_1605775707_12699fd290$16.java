/*
 * Passes a finished download for one AudioItem on to the activity, and records the error text as
 * downloadErrorMessage only for error codes -3 and -1.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775707_12699fd290$16 implements Downloader.DownloadListener {
	final Audioplayer_1605775707_12699fd290 this$0;
	final AudioItem val$a;

	Audioplayer_1605775707_12699fd290$16(Audioplayer_1605775707_12699fd290 activity, AudioItem item) {
		this$0 = activity;
		val$a = item;
	}

	@Override
	public final void onDownloadFinished(DownloadResult downloadresult) {
		Audioplayer_1605775707_12699fd290.access$3300(this$0, val$a, downloadresult);
	}

	@Override
	public final void onError(String s, int i) {
		// Any other code leaves downloadErrorMessage unchanged, so an earlier message is kept.
		if (i == -3 || i == -1)
			this$0.downloadErrorMessage = s;
	}
}
