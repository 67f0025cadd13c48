/*
 * Receives download events for one track on behalf of a player activity. A finished download is
 * handed to the activity with the track it belongs to. Two particular error codes store the uri on
 * the activity, and that uri is what the activity's getDownloadErrorMessage returns.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791057_34c54f253c$16 implements Downloader.DownloadListener {
	final AudioItem item;
	final Audioplayer_1605791057_34c54f253c activity;


	Audioplayer_1605791057_34c54f253c$16(Audioplayer_1605791057_34c54f253c activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}


	@Override
	public final void onDownloadFinished(DownloadResult result) {
		// The item captured at construction is what pairs this result with its track.
		activity.handleDownloadResult(item, result);
	}


	/**
	 * Only reasons -3 and -1 record the uri in lastDownloadUri; any other error is ignored here.
	 */
	@Override
	public final void onError(String uri, int reason) {
		// Keep the uri for these two error codes
		if (reason == -3 || reason == -1) {
			// Nothing else in this listener resets the field, so it keeps the uri of the latest
			// error that matched.
			activity.lastDownloadUri = uri;
		}
	}
}
