/*
 * Passes download callbacks for one AudioItem to its owning Audioplayer_1605790213_af0e2f02cb: a
 * finished download goes to the owner's static onDownloadResult together with the item, while an
 * error only records its message on the owner.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790213_af0e2f02cb_DownloadListener implements Downloader.DownloadListener {
    final Audioplayer_1605790213_af0e2f02cb owner;
    final AudioItem item;

    Audioplayer_1605790213_af0e2f02cb_DownloadListener(Audioplayer_1605790213_af0e2f02cb owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onDownloadFinished(DownloadResult result) {
        Audioplayer_1605790213_af0e2f02cb.onDownloadResult(owner, item, result);
    }

    @Override
    public final void onError(String message, int status) {
        // Keep the message only for these two status codes.
        if ((status == -3) || (status == -1)) {
            // Other status codes are dropped and leave any earlier downloadError unchanged.
            owner.downloadError = message;
        }
    }
}
