/*
 * Carries the download events for one audio item back to the player: a finished result goes, with
 * that item, to access$3300, while an error only records its message.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605773969_c02893dbf9$16 implements Downloader.DownloadListener {
    final Audioplayer_1605773969_c02893dbf9 player;
    final AudioItem audioItem;

    Audioplayer_1605773969_c02893dbf9$16(final Audioplayer_1605773969_c02893dbf9 player, final AudioItem audioItem) {
        this.player = player;
        this.audioItem = audioItem;
    }

    @Override
    public final void onDownloadFinished(final DownloadResult downloadResult) {
        Audioplayer_1605773969_c02893dbf9.access$3300(this.player, this.audioItem, downloadResult);
    }

    @Override
    public final void onError(final String s, final int n) {
        // Only these error codes are remembered
        if (n == -3 || n == -1) {
            this.player.lastDownloadError = s;
        }
    }
}
