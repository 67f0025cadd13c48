/*
 * Download listener tied to one audio item. A finished download is passed, together with that
 * item, to the activity's handleDownloadResult, and some errors set the activity's status message.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774076_52481ea401$16 implements Downloader.DownloadListener {

	final AudioItem item;
	final Audioplayer_1605774076_52481ea401 outer;
	
	Audioplayer_1605774076_52481ea401$16(Audioplayer_1605774076_52481ea401 activity, AudioItem audioItem) {
		this.outer = activity;
		this.item = audioItem;
	}

	@Override
	public final void onDownloadFinished(DownloadResult result) {
		// The item captured at construction lets the activity match the result to the item it
		// belongs to.
		outer.handleDownloadResult(this.item, result);
	}
	
	@Override
	public final void onError(String message, int code) {
		// Only codes -3 and -1 keep the message
		if ((code == -3) || (code == -1)) {
			outer.statusMessage = message;
		}
	}

}
