/*
 * Download listener tied to one owner and one AudioItem, created per item by the owner's
 * createDownloadListener.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Passes each download result to the owner together with the item this listener was created for.
 */
final class Audioplayer_1605774336_da7e00fb44$16 implements Downloader.DownloadListener {
    final Audioplayer_1605774336_da7e00fb44 owner;
    final AudioItem item;

    Audioplayer_1605774336_da7e00fb44$16(Audioplayer_1605774336_da7e00fb44 activity, AudioItem audioItem) {
        this.owner = activity;
        this.item = audioItem;
    }

    @Override
    public final void onDownloadFinished(DownloadResult result) {
        // Goes through the owner's static handleDownloadResult, which calls onTrackInfoFileReady.
        Audioplayer_1605774336_da7e00fb44.handleDownloadResult(this.owner, this.item, result);
    }

    @Override
    public final void onError(String message, int errorCode) {
        // Only these two codes record the message on the owner; other errors are ignored.
        if (errorCode == -3 || errorCode == -1) {
            // A later matching error replaces the stored message; getDownloadErrorMessage returns
            // whatever is stored.
            owner.errorMessage = message;
        }
    }
}
