/*
 * A download listener tied to one activity and one audio item. On an error with priority -3 or -1
 * it records the failing URL on the activity, and when the download finishes it passes the item
 * and the result to the activity's access$3300.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790857_82677126a4$16 implements Downloader.DownloadListener {
    final AudioItem item;
    final Audioplayer_1605790857_82677126a4 activity;

    Audioplayer_1605790857_82677126a4$16(Audioplayer_1605790857_82677126a4 activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }

    @Override
    public final void onError(String url, int newPriority) {
        if (newPriority == -3 || newPriority == -1) {
            this.activity.lastDownloadUrl = url;
        }
    }

    @Override
    public final void onDownloadFinished(DownloadResult downloadResult) {
        Audioplayer_1605790857_82677126a4.access$3300(this.activity, this.item, downloadResult);
    }
}
