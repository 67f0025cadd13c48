/*
 * Receives download callbacks for one audio item on behalf of the player. A finished download is
 * passed, together with the item captured in the constructor, to the player's access$3300. An
 * error only stores its message on the player.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792834_8f69863163$16 implements Downloader.DownloadListener {

    Audioplayer_1605792834_8f69863163$16(Audioplayer_1605792834_8f69863163 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override   // com.pridetia.sudaisfullquranmp3offline.Downloader.DownloadListener
    public final void onDownloadFinished(DownloadResult results) {

        // The item captured at construction ties these results to the download that was started
        // for it.
        Audioplayer_1605792834_8f69863163.access$3300(player, item, results);
    }

    @Override   // com.pridetia.sudaisfullquranmp3offline.Downloader.DownloadListener
    public final void onError(String errorMessage, int errorType) {

        // the message is kept only for error types -3 and -1
        if (errorType == -3 ||
            errorType == -1) {

            player.errorMessage = errorMessage;
        }
    }

    private final Audioplayer_1605792834_8f69863163 player;
    private final AudioItem item;
}
