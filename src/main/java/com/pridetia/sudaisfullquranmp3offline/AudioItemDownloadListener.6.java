package com.pridetia.sudaisfullquranmp3offline;

/**
 * Forwards download results for one item to the activity.
 */
final class AudioItemDownloadListener implements Downloader.DownloadListener {

    final AudioplayerActivity activity;

    final AudioItem audioItem;

    AudioItemDownloadListener(final AudioplayerActivity player,
            final AudioItem audioItem) {
        this.activity = player;
        this.audioItem = audioItem;
    }

    @Override
    public final void onResult(final DownloadResult downloadResult) {
        AudioplayerActivity.access$3300(this.activity, this.audioItem, downloadResult);
    }

    @Override
    public final void onStatus(String url, int code) {
    	// Only codes -1 and -3 record the url as failedUrl; all other codes are ignored.
    	if( (code == -3 || code==-1)){
    		this.activity.failedUrl = url;
    	}
    }
}
