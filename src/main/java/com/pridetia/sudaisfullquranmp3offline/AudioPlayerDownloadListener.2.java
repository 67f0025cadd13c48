/*
 * Forwards download events for one audio item to the player: a finished download is handed over
 * with its item, while an error only records the URL on the player and ignores other codes.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class AudioPlayerDownloadListener implements Downloader.DownloadListener {
    final Audioplayer_1605792699_3405d55cc2 audioPlayer;
    final AudioItem item;

    AudioPlayerDownloadListener(Audioplayer_1605792699_3405d55cc2 audioPlayer_,
            AudioItem item_) {

        audioPlayer = audioPlayer_;
        item = item_;
    }

    @Override
    public final void onDownloadFinished(DownloadResult result) {
        // Passes the item captured at construction, so the player can match the result to its
        // entry.
        audioPlayer.handleDownloadResult(item, result);
    }

    // Remembers the URL for result codes -3 and -1
    @Override
    public final void onError(String url, int result) {
        if (result == -3 || result == -1) {
            audioPlayer.downloadErrorUrl = url;
        }
    }
}
