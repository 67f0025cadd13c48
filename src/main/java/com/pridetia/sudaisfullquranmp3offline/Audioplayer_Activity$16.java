package com.pridetia.sudaisfullquranmp3offline;

/**
 * Download callback tied to one activity and the item being fetched.
 */
final class Audioplayer_Activity$16 implements Downloader.DownloadListener {
	final Audioplayer_Activity outer;
	final AudioItem item;

	Audioplayer_Activity$16(Audioplayer_Activity activity, AudioItem audioItem) {
		super();
		outer = activity;
		item = audioItem;
		return;
	}

	@Override
	public final void onDownloadComplete(DownloadResult result) {
		Audioplayer_Activity.handleDownloadResult(outer, item, result);
		return;
	}

	@Override
	public final void onDownloadError(String errorMsg, int error) {
		// Only these two codes record the message; any other error is ignored here.
		if((error == -3) || (error == -1)) {
			outer.downloadErrorMessage = errorMsg;
		}

		return;
	}
}
