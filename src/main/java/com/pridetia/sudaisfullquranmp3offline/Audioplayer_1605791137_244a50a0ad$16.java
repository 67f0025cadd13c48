/*
 * Forwards a finished download for one AudioItem to the owner's onTrackDownloaded(), and keeps
 * error messages for two status codes in the owner's downloadErrorMessage.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Passes downloader callbacks on to the owning player for a single AudioItem.
 */
final class Audioplayer_1605791137_244a50a0ad$16 implements Downloader.DownloadListener {
	final Audioplayer_1605791137_244a50a0ad owner;
	final AudioItem item;

	Audioplayer_1605791137_244a50a0ad$16(Audioplayer_1605791137_244a50a0ad audioplayer, AudioItem audioItem) {
		owner = audioplayer;
		item = audioItem;
	}

	@Override
	public final void onDownloadFinished(DownloadResult result) {
		// No state is changed here; the owner handles the result.
		Audioplayer_1605791137_244a50a0ad.onTrackDownloaded(owner, item, result);
	}

	@Override
	public final void onError(String message, int status) {
		// Only these two status codes record the message. Any other code keeps the earlier
		// message.
		if (status == -3
			|| status == -1) {
        	owner.downloadErrorMessage = message;
        }
	}

}
