/*
 * Listens for the download of one audio item for the activity: a finished download goes to
 * access$3300 with the item, and some errors keep their message in the activity.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605793184_e94ea18ced$16 implements Downloader.DownloadListener {
    final Audioplayer_1605793184_e94ea18ced activity;
    final AudioItem item;

    Audioplayer_1605793184_e94ea18ced$16(final Audioplayer_1605793184_e94ea18ced activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onDownloadFinished(final DownloadResult downloadResult) {
        Audioplayer_1605793184_e94ea18ced.access$3300(this.activity, item, downloadResult);
    }

    @Override
    public final void onError(final String s, final int i) {
        // Only codes -3 and -1 store the message in downloadErrorMessage; any other code is
        // ignored and leaves the earlier message in place.
        if ((i == -3 || i == -1)) {
            activity.downloadErrorMessage = s;
        }
    }
}
