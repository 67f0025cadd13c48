/*
 * Relays download events for one AudioItem back to its owning Audioplayer_1605790983_a525d8b7b0,
 * storing some error messages on it and passing each finished result on together with the item.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790983_a525d8b7b0_DownloadListener implements Downloader.DownloadListener {
	final AudioItem item;
	final Audioplayer_1605790983_a525d8b7b0 owner;
	
	Audioplayer_1605790983_a525d8b7b0_DownloadListener(Audioplayer_1605790983_a525d8b7b0 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onError(String errorMessage, int errorCode) {
		// Only error codes -3 and -1 keep the message
		if (errorCode == -3 || errorCode == -1) {
			owner.errorMessage = errorMessage;
		}
	}

	@Override
	public final void onDownloadFinished(DownloadResult result) {
		Audioplayer_1605790983_a525d8b7b0.access$3300(owner,item,result);
	}

}
