/*
 * Download listener tied to one AudioItem: a finished download goes, with that item, to the
 * player's access$3300.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774788_f28cc8aaa5$16 implements Downloader.DownloadListener {
	
	final Audioplayer_1605774788_f28cc8aaa5 outer;
	final AudioItem audioItem;

	Audioplayer_1605774788_f28cc8aaa5$16(
			Audioplayer_1605774788_f28cc8aaa5 player, AudioItem item) {
		this.outer = player;
		this.audioItem = item;
	}

	@Override
	public final void onDownloadFinished(DownloadResult result) {
		Audioplayer_1605774788_f28cc8aaa5.access$3300(
				this.outer, this.audioItem, result);
	}

	@Override
	public final void onError(String message, int code) {
		// Only codes -3 and -1 store their message in downloadError; other errors are dropped.
		if ((code == -3) || (code == -1))
			this.outer.downloadError = message;
	}
}
