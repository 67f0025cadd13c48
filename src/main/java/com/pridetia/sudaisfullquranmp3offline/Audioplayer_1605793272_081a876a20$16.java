/*
 * Download listener that holds one AudioItem and its owning player, so that a finished download
 * reaches access$3300 together with that item. An error's message may be kept in the player's
 * downloadMessage.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Ties download callbacks to the audio item that started the download.
 */
final class Audioplayer_1605793272_081a876a20$16 implements Downloader.DownloadListener {
	final Audioplayer_1605793272_081a876a20 this$0;
	final AudioItem audioItem;

	/**
	 * The captured item is final, so every callback refers to the same item for the whole life of
	 * this listener.
	 */
	Audioplayer_1605793272_081a876a20$16(Audioplayer_1605793272_081a876a20 this$0,
										 AudioItem val$audioItem) {
		this.this$0 = this$0;
		audioItem = val$audioItem;
	}

	@Override
	public final void onDownloadFinished(final DownloadResult result) {
		Audioplayer_1605793272_081a876a20.access$3300(this$0,
				audioItem, result);
	}

	@Override
	public final void onError(String message, int type) {
		// Only message types -3 and -1 are kept; every other type is dropped.
		if ((type == -3) || (type == -1)) {
			this$0.downloadMessage = message;
		}
	}
}
