package com.pridetia.sudaisfullquranmp3offline;

//download listener for an audio item; the result is handed back to the activity
final class Audioplayer_1605825197_0c9102f4d8$16 implements Downloader.DownloadListener {
    final Audioplayer_1605825197_0c9102f4d8 activity;
    final AudioItem audioItem;
    /**
     * Holds the activity and the item being downloaded until the download reports back.
     */
    Audioplayer_1605825197_0c9102f4d8$16(Audioplayer_1605825197_0c9102f4d8 activity, AudioItem audioItem) {
        this.activity = activity;
        this.audioItem = audioItem;
    }

    @Override
    public void onDownloadFinished(DownloadResult downloadResult) {
        Audioplayer_1605825197_0c9102f4d8.handleDownloadResult(this.activity, this.audioItem, downloadResult);
    }

    @Override
    public void onError(String message, int errorCode) {
        //only the messages of error codes -3 and -1 are kept
        if(errorCode == -3 || errorCode == -1) {
            this.activity.lastDownloadError = message;
        }
    }
}
