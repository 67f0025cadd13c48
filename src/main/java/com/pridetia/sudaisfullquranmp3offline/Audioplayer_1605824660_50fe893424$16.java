package com.pridetia.sudaisfullquranmp3offline;

/** Receives the download result and status messages for an audio item. */
final class Audioplayer_1605824660_50fe893424$16 implements com.pridetia.sudaisfullquranmp3offline.Downloader.DownloadListener {
	
	final Audioplayer_1605824660_50fe893424 outer;
	final com.pridetia.sudaisfullquranmp3offline.AudioItem item;

	Audioplayer_1605824660_50fe893424$16(Audioplayer_1605824660_50fe893424 outer, com.pridetia.sudaisfullquranmp3offline.AudioItem item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public final void onDownloadFinished(DownloadResult result) {
		// Passes the item this listener was created for to the enclosing activity, along with the
		// result.
		Audioplayer_1605824660_50fe893424.access$3300(outer, item, result);
	}

	@Override
	public final void onError(String message, int percentDone) {
		// Other percentages leave errorMessage unchanged, so a later progress update never clears
		// an earlier error.
		if (percentDone == -3 || percentDone == -1) {
			// Only keep the message for the error codes -3 and -1
			outer.errorMessage = message;
		}
	}
	
}
