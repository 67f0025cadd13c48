/*
 * Passes download results for one AudioItem back to the activity. Errors with code -3 or -1 store
 * their message in downloadMessage, and other codes are ignored. A finished download is passed
 * along with the item to access$3300.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774847_c288550c85$16 implements Downloader.DownloadListener {
    final Audioplayer_1605774847_c288550c85 outer;
    final AudioItem item;

    Audioplayer_1605774847_c288550c85$16(final Audioplayer_1605774847_c288550c85 audioPlayerActivity, final AudioItem item) {
        this.outer = audioPlayerActivity;
        this.item = item;
    }

    @Override
    public final void onError(final String message, final int code) {
        if (code == -3) {
            this.outer.downloadMessage = message;
            return;
        }
        if (code == -1) {
            this.outer.downloadMessage = message;
        }
    }

    @Override
    public final void onDownloadFinished(final DownloadResult downloadResult) {
        Audioplayer_1605774847_c288550c85.access$3300(this.outer, this.item, downloadResult);
    }
}
