package com.pridetia.sudaisfullquranmp3offline;

final class ItemDownloadListener implements Downloader.DownloadListener {
    final Audioplayer audioplayer;
    final AudioItem item;

    ItemDownloadListener(Audioplayer audioplayer_, AudioItem item_) {
        this.audioplayer = audioplayer_;
        this.item = item_;
    }

    @Override
    public final void onComplete(final DownloadResult result) {
          audioplayer.onDownloadResult(this.item, result);
    }

    @Override
    public final void onEvent(final String eventUrl, final int statusCode) {
          // Only status codes -3 and -1 record the event URL on the player; every other code is
          // ignored.
          if ((statusCode == -3) || (statusCode == -1)) {
            audioplayer.lastEventUrl = eventUrl;
          }
    }
}
