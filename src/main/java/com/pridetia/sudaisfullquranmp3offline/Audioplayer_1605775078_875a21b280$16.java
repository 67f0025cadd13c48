/*
 * Passes a finished download for the captured item to the outer class through access$3300, and on
 * error stores the message in the outer downloadError only when the message id is -3 or -1; other
 * ids are dropped.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775078_875a21b280$16 implements Downloader.DownloadListener {
	final Audioplayer_1605775078_875a21b280 this$0;
	final AudioItem val$item;
	
	Audioplayer_1605775078_875a21b280$16(Audioplayer_1605775078_875a21b280 this$0, AudioItem val$item) {
		this.this$0 = this$0;
		this.val$item = val$item;
	}
	
	@Override
	public final void onDownloadFinished(DownloadResult result) {
		Audioplayer_1605775078_875a21b280.access$3300(this$0, val$item, result);
	}
	
	@Override
	public final void onError(String message, int messageId) {
		if (messageId == -3 || messageId == -1) {
			this$0.downloadError = message;
		}
	}
}
