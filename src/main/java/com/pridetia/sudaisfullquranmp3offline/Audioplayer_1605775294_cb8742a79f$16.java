/*
 * Download listener for one item of Audioplayer_1605775294_cb8742a79f. Finished downloads go to
 * the player's onDownloadResult, and some error events record their URL in lastEventUrl, which the
 * player's getDownloadErrorMessage returns.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775294_cb8742a79f$16 implements Downloader.DownloadListener {
    /**
     * Both are fixed at construction, so each listener serves exactly one player and one item.
     */
    final Audioplayer_1605775294_cb8742a79f audioplayer;
    final AudioItem item;

    Audioplayer_1605775294_cb8742a79f$16(Audioplayer_1605775294_cb8742a79f audioplayer_, AudioItem item_) {
        this.audioplayer = audioplayer_;
        this.item = item_;
    }

    @Override
    public final void onDownloadFinished(final DownloadResult result) {
          audioplayer.onDownloadResult(this.item, result);
    }

    @Override
    public final void onError(final String eventUrl, final int statusCode) {
          // Only status codes -3 and -1 record the event URL on the player; every other code is
          // ignored.
          if ((statusCode == -3) || (statusCode == -1)) {
            audioplayer.lastEventUrl = eventUrl;
          }
    }
}
