/*
 * Passes one AudioItem's download outcome to the player activity: a finished result goes to the
 * activity's static onDownloadResult, and an error message is stored in its downloadError field
 * only when the code is -3 or -1.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790712_b011cd29b7_DownloadListener implements
Downloader.DownloadListener {
	final Audioplayer_1605790712_b011cd29b7 activity;
	
	final com.pridetia.sudaisfullquranmp3offline.AudioItem item;
	
	@Override
	public void onDownloadFinished(DownloadResult results) {
		Audioplayer_1605790712_b011cd29b7.onDownloadResult(activity, item, results);
	}
	
	@Override
	public void onError(String s, int i) {
		// Any other code leaves downloadError unchanged.
		if (i == -3) {
			activity.downloadError = s;
		} else if (i == -1) {
			activity.downloadError = s;
		}
	}
	
	Audioplayer_1605790712_b011cd29b7_DownloadListener(Audioplayer_1605790712_b011cd29b7 audioplayer_1605790712_b011cd29b7, com.pridetia.sudaisfullquranmp3offline.AudioItem audioitem) {
		activity = audioplayer_1605790712_b011cd29b7;
		item = audioitem;
	}
}
