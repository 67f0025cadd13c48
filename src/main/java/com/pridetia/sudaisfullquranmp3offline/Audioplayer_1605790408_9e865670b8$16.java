/*
 * Hands a finished download for its item back to the activity's onTrackInfoFileReady. For certain
 * failed downloads it records the url on the activity, where getDownloadErrorMessage returns it.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Forwards download results for one item to the activity.
 */
final class Audioplayer_1605790408_9e865670b8$16 implements Downloader.DownloadListener {

    /**
     * Both fields are fixed at construction, so each listener serves exactly one item.
     */
    final Audioplayer_1605790408_9e865670b8 activity;

    final AudioItem audioItem;

    Audioplayer_1605790408_9e865670b8$16(final Audioplayer_1605790408_9e865670b8 player,
            final AudioItem audioItem) {
        this.activity = player;
        this.audioItem = audioItem;
    }

    @Override
    public final void onDownloadFinished(final DownloadResult downloadResult) {
        Audioplayer_1605790408_9e865670b8.access$3300(this.activity, this.audioItem, downloadResult);
    }

    @Override
    public final void onError(String url, int code) {
    	// Only codes -1 and -3 record the url as failedUrl; all other codes are ignored.
    	if( (code == -3 || code==-1)){
    		this.activity.failedUrl = url;
    	}
    }
}
