/*
 * Download listener for one audio item: a finished download is passed with that item to
 * access$3300, and error messages are stored on the outer errorMessage for two codes only.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774206_a44718447d$16 implements Downloader.DownloadListener {
    final Audioplayer_1605774206_a44718447d outer;
    final AudioItem item;

    Audioplayer_1605774206_a44718447d$16(Audioplayer_1605774206_a44718447d outer, AudioItem item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public final void onDownloadFinished(DownloadResult downloadResult) {
        Audioplayer_1605774206_a44718447d.access$3300(outer, item, downloadResult);
    }

    @Override
    public final void onError(String str, int i) {
        // Codes other than -3 and -1 are dropped, leaving errorMessage unchanged.
        if (i == -3 || i == -1) {
            outer.errorMessage = str;
        }
    }
}
