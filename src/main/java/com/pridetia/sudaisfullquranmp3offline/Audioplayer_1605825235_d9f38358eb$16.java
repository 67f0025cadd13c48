/*
 * Carries one player and one AudioItem so each download callback reaches the player together with
 * the item it concerns.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Passes download results for one audio item to its player.
 */
final class Audioplayer_1605825235_d9f38358eb$16 implements Downloader.DownloadListener {
    final Audioplayer_1605825235_d9f38358eb player;
    final AudioItem audioItem;

    Audioplayer_1605825235_d9f38358eb$16(Audioplayer_1605825235_d9f38358eb player, AudioItem audioItem) {
        this.player = player;
        this.audioItem = audioItem;
    }

    @Override
    public final void onDownloadFinished(DownloadResult result) {
        // Goes through access$3300, which calls the player's onTrackInfoFileReady.
        Audioplayer_1605825235_d9f38358eb.access$3300(player, audioItem, result);
    }

    @Override
    public final void onError(String downloadUrl, int errorStatus) {
        // Only statuses -3 and -1 record the failing URL on the player; other statuses are
        // ignored.
        switch (errorStatus) {
            case -3:
            case -1:
                // Overwrites any earlier URL; getDownloadErrorMessage returns this field.
                player.failedDownloadUrl = downloadUrl;
                break;
        }
    }
}
