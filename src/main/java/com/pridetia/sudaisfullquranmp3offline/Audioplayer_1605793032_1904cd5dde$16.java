/*
 * Download listener that keeps one AudioItem with its owning player, so that a finished download
 * and its item reach downloadDone together. onError can leave a value that getDownloadErrorMessage
 * returns later.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Forwards a finished download to owner.downloadDone. For status -3 or -1 it records the filename
 * in owner.pendingErrorFilename. Any other status is ignored.
 */
final class Audioplayer_1605793032_1904cd5dde$16 implements Downloader.DownloadListener {
	final AudioItem item;
	final Audioplayer_1605793032_1904cd5dde owner;

	Audioplayer_1605793032_1904cd5dde$16(Audioplayer_1605793032_1904cd5dde owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override  public final void onDownloadFinished(DownloadResult result) {
		owner.downloadDone(item, result);
	}

	@Override  public final void onError(String filename, int downloadStatus) {
		if (downloadStatus == -3 || downloadStatus == -1) {
			owner.pendingErrorFilename = filename;
		}
	}
}
