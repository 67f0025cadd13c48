/*
 * Download listener bound to one audio item and activity: a finished download is handed to the
 * activity together with the item, while errors with result code -3 or -1 store the failing path
 * in the activity and other codes are ignored.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class TrackLoadCallback implements Downloader.DownloadListener {
	final AudioItem item;
	final Audioplayer_1605825534_f7761695ef owner;
	
	TrackLoadCallback(Audioplayer_1605825534_f7761695ef activity, AudioItem audioItem) {
		owner = activity;
		item = audioItem;
	}

	@Override
	public final void onDownloadFinished(DownloadResult infoResult) {
		owner.onTrackDataLoaded(item, infoResult);
	}
	
	@Override
	public final void onError(String fp, int resultCode) {
		if (resultCode == -3 || resultCode == -1) {
			owner.failedTrackPath = fp;
		}
	}
}
