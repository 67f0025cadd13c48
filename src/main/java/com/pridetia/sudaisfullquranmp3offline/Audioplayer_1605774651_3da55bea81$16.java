/*
 * Download listener for one activity and item: a finished download is handed with the item and its
 * result to access$3300, and errors only record their message.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774651_3da55bea81$16
implements Downloader.DownloadListener {
    final Audioplayer_1605774651_3da55bea81 activity;
    final AudioItem item;

    Audioplayer_1605774651_3da55bea81$16(Audioplayer_1605774651_3da55bea81 activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }

    @Override
    public final void onDownloadFinished(DownloadResult result) {
        Audioplayer_1605774651_3da55bea81.access$3300(this.activity, this.item, result);
    }

    @Override
    public final void onError(String message, int code) {
        // Only codes -3 and -1 store the message in lastStatusMessage; other codes have no effect.
        if (code != -3 && code != -1) return;
        this.activity.lastStatusMessage = message;
    }
}
