/*
 * Forwards a finished download for one AudioItem to the activity's handleDownloadResult(), which
 * passes it on to onTrackInfoFileReady(). Error messages for two error codes are kept in the
 * activity's downloadErrorMessage, which getDownloadErrorMessage() returns.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Download callback tied to one activity and the item being fetched.
 */
final class Audioplayer_1605791102_d01ba59bac$16 implements Downloader.DownloadListener {
	final Audioplayer_1605791102_d01ba59bac outer;
	final AudioItem item;

	Audioplayer_1605791102_d01ba59bac$16(Audioplayer_1605791102_d01ba59bac activity, AudioItem audioItem) {
		super();
		outer = activity;
		item = audioItem;
		return;
	}

	@Override
	public final void onDownloadFinished(DownloadResult result) {
		Audioplayer_1605791102_d01ba59bac.handleDownloadResult(outer, item, result);
		return;
	}

	@Override
	public final void onError(String errorMsg, int error) {
		// Only these two codes record the message; any other error is ignored here.
		if((error == -3) || (error == -1)) {
			outer.downloadErrorMessage = errorMsg;
		}

		return;
	}
}
