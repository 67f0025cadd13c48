/*
 * Passes a finished download for one audio item to the player's result handler. On error status -3
 * or -1 it stores the failing URL on the player, and any other code is ignored.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class AudioResourceListener implements Downloader.DownloadListener {
    private final Audioplayer_1605790255_e0ec4e1414 outer;
    private final AudioItem item;

    AudioResourceListener(Audioplayer_1605790255_e0ec4e1414 outerparam, AudioItem itemparam) {
        outer = outerparam;
        item = itemparam;
    }

    @Override
    public final void onDownloadFinished(DownloadResult result) {
        Audioplayer_1605790255_e0ec4e1414.handleDownloadResult(outer, item, result);
    }

    @Override
    public final void onError(String url, int statusCode) {
        if (statusCode == -3 || statusCode == -1) {
            outer.errorUrl = url;
        }
    }
}
