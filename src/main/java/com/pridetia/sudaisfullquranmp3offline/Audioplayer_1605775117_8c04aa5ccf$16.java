/*
 * Download listener made per item by createDownloadListener. A finished download goes to
 * handleDownloadResult and on to onTrackInfoFileReady. An error with state -3 or -1 stores its id
 * in downloadingItemId, which getDownloadErrorMessage returns.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775117_8c04aa5ccf$16 implements Downloader.DownloadListener {
	final Audioplayer_1605775117_8c04aa5ccf owner;
	final AudioItem item;
	
	Audioplayer_1605775117_8c04aa5ccf$16(Audioplayer_1605775117_8c04aa5ccf owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public final void onError(String id, int downloadState) {
		// remember the item while its stream is being opened (-3) or downloaded (-1)
		if(downloadState == -3 || downloadState == -1) {
			// Other states leave downloadingItemId unchanged; nothing here clears it.
			owner.downloadingItemId = id;
		}
	}

	@Override
	public final void onDownloadFinished(DownloadResult downloadResult) {
		owner.handleDownloadResult(item, downloadResult);
	}
}
