/*
 * Download callback tied to one player and one AudioItem: a finished download is handed to the
 * player together with that item. On an error, the reported media type is copied onto the player
 * only when version is -3 or -1; every other version is ignored.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790932_30931a4ea4$16 implements Downloader.DownloadListener {

	@Override
	public final void onDownloadFinished(DownloadResult result) {
		player.handleDownloadResult(item, result);
	}

	@Override
	public final void onError(String mediaType, int version) {
		if (version == -3 || version == -1) {
			player.mediaType = mediaType;
		}
	}

	final Audioplayer_1605790932_30931a4ea4 player;
	final AudioItem item;

	 Audioplayer_1605790932_30931a4ea4$16(Audioplayer_1605790932_30931a4ea4 theplayer, AudioItem theitem) {
		 player = theplayer;
		 item = theitem;
	}

}
