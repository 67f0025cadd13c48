/*
 * Passes download callbacks for one audio item back to its Audioplayer_1605824527_d4053a3d60
 * instance.
 */
package com.pridetia.sudaisfullquranmp3offline;

/** 
 * Anonymous listener for the Downloader class
 */
final class Audioplayer_1605824527_d4053a3d60$16 implements Downloader.DownloadListener {

    final Audioplayer_1605824527_d4053a3d60 outer;
    final AudioItem audioItem;

    Audioplayer_1605824527_d4053a3d60$16(
            final Audioplayer_1605824527_d4053a3d60 outer,
            final AudioItem audioItem) {
        this.outer = outer;
        this.audioItem = audioItem;
    }

    @Override
    public final void onDownloadFinished(final DownloadResult result) {
        Audioplayer_1605824527_d4053a3d60.access$3300(outer, audioItem, result);
    }

    @Override
    public final void onError(String message, int status) {
        // Only statuses -3 and -1 store the message on the outer instance; any other error status
        // is dropped here.
        if (status == -3 || status == -1){
            outer.downloadError = message;
        }
    }

}
