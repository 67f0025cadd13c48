/*
 * Relays download events for one audio item back to its activity: a finished download is passed
 * with the item to the activity's access$3300, and some errors store their message text.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775507_6b589208ba$16 implements Downloader.DownloadListener {
    final Audioplayer_1605775507_6b589208ba activity;
    final AudioItem item;

    Audioplayer_1605775507_6b589208ba$16(Audioplayer_1605775507_6b589208ba activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onDownloadFinished(DownloadResult downloadResult) {
        Audioplayer_1605775507_6b589208ba.access$3300(activity, item, downloadResult);
    }

    @Override
    public final void onError(String s, int i) {
        // Only codes -3 and -1 keep the message; any other code is ignored, so
        // downloadStatusMessage keeps its earlier value.
        if (i == -3 || i == -1) {
            activity.downloadStatusMessage = s;
        }
    }
}
