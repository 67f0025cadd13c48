/*
 * Forwards download events for one AudioItem to the owning Audioplayer_1605823917_de9d3be4df; a
 * finished download goes to access$3300 with the item and its result.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605823917_de9d3be4df$16 implements com.pridetia.sudaisfullquranmp3offline.Downloader.DownloadListener {

	Audioplayer_1605823917_de9d3be4df$16(Audioplayer_1605823917_de9d3be4df activity, AudioItem item) {
		this.owner = activity;
		this.item = item;
	}
	
	final Audioplayer_1605823917_de9d3be4df owner;
	final AudioItem item;

	@Override
	public final void onDownloadFinished(DownloadResult result) {
		Audioplayer_1605823917_de9d3be4df.access$3300(owner, item, result);
	}

	@Override
	public final void onError(String filepath, int errCode) {
		// Only error codes -3 and -1 record the path in owner.lastFailedPath; any other code is
		// ignored.
		if (errCode == -3 || errCode == -1) {
			owner.lastFailedPath = filepath;
		}
	}
}
