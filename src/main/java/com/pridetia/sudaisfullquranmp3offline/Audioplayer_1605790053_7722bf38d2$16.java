/*
 * Download callback tied to one audio item of the player activity: a finished download is handed
 * with that item to the activity's access$3300, while an error only keeps its message in
 * lastErrorMessage when the code is -3 or -1, and other codes are dropped.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790053_7722bf38d2$16 implements Downloader.DownloadListener {

    final Audioplayer_1605790053_7722bf38d2 this$0;
    final AudioItem audioItem;

    @Override
    public final void onDownloadFinished(DownloadResult downloadResult) {
        Audioplayer_1605790053_7722bf38d2.access$3300(this$0, audioItem, downloadResult);
    }

    @Override
    public final void onError(String message, int code) {
        // keep the message for the codes -3 and -1
        if (code == -3 || code == -1)
            this$0.lastErrorMessage = message;
    }

    Audioplayer_1605790053_7722bf38d2$16(Audioplayer_1605790053_7722bf38d2 activity, AudioItem item) {
        this$0 = activity;
        audioItem = item;
    }
}
