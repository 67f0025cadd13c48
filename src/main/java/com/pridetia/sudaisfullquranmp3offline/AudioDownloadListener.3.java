package com.pridetia.sudaisfullquranmp3offline;

/**
* Passes download results from the downloader back to the audio player activity.
*/
final class AudioDownloadListener implements Downloader.DownloadListener {

    final AudioplayerActivity owner;
    final AudioItem item;

    AudioDownloadListener(final AudioplayerActivity fragment, final AudioItem audioItem) {
        owner = fragment;
        item = audioItem;
    }

    @Override
    public final void onDataReceived(final DownloadResult result) {
        owner.handleDownloadResult(item, result);
    }

    /**
     * Codes -1 and -3 record the url on the owner. All other codes are ignored.
     */
    @Override
    public final void onFailed(String url, int errorCode) {
        switch (errorCode) {
            case -1:
                owner.failedUrl = url;
                break;
            case -3:
                owner.failedUrl = url;
                break;
        }
    }
}
