/*
 * Forwards download events for one audio item to the outer Audioplayer_1605790526_c7325fcd9b. A
 * finished download goes to access$3300 together with the item and the result.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790526_c7325fcd9b$16 implements Downloader.DownloadListener {

    Audioplayer_1605790526_c7325fcd9b$16(final Audioplayer_1605790526_c7325fcd9b this$0, final AudioItem final_audioItem) {
        this.outer = this$0;
        this.audioItem = final_audioItem;
    }

    @Override
    public final void onDownloadFinished(DownloadResult downloadResult) {
        Audioplayer_1605790526_c7325fcd9b.access$3300(outer, audioItem, downloadResult);
    }

    @Override
    public final void onError(final String errorMessage, int errorNumber) {
        // Only error numbers -3 and -1 store their message in lastErrorMessage; every other error
        // is ignored here.
        if (errorNumber == -3 || errorNumber == -1) {
            outer.lastErrorMessage = errorMessage;
        }
    }

    final Audioplayer_1605790526_c7325fcd9b outer;
    final AudioItem audioItem;
}
