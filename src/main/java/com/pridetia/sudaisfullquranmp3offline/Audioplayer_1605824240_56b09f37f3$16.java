/*
 * Download listener that ties one AudioItem to the outer player instance: a finished download is
 * passed on with the item and result through access$3300, and an error records its URL on the
 * outer instance only for size codes -3 and -1.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824240_56b09f37f3$16 implements Downloader.DownloadListener {
    final Audioplayer_1605824240_56b09f37f3 outer;
    final AudioItem item;

    Audioplayer_1605824240_56b09f37f3$16(Audioplayer_1605824240_56b09f37f3 audioplayer_1605824240_56b09f37f3, AudioItem audioItem) {
        this.outer = audioplayer_1605824240_56b09f37f3;
        this.item = audioItem;
    }

    @Override
    public final void onDownloadFinished(DownloadResult result) {
        Audioplayer_1605824240_56b09f37f3.access$3300(this.outer, this.item, result);
    }

    @Override
    public final void onError(String downloadUrl, int downloadSize) {
        // Other error codes leave lastDownloadUrl unchanged.
        if (downloadSize == -3 || downloadSize == -1) {
            this.outer.lastDownloadUrl = downloadUrl;
        }
    }
}
