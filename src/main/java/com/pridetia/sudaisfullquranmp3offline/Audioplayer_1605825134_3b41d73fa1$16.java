/*
 * Download listener tied to one player and one item. It passes a finished result to the player
 * together with the item, and stores the message as the player's downloadError for error codes -3
 * and -1.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825134_3b41d73fa1$16 implements Downloader.DownloadListener {
    final Audioplayer_1605825134_3b41d73fa1 player;
    final AudioItem item;

    Audioplayer_1605825134_3b41d73fa1$16(Audioplayer_1605825134_3b41d73fa1 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override // com.pridetia.sudaisfullquranmp3offline.Downloader.DownloadListener
    public final void onDownloadFinished(DownloadResult result) {
        Audioplayer_1605825134_3b41d73fa1.access$3300(this.player, this.item, result);
    }

    @Override // com.pridetia.sudaisfullquranmp3offline.Downloader.DownloadListener
    public final void onError(String message, int code) {
        // Codes -3 and -1 are handled the same way. Any other code leaves downloadError unchanged.
        if (code == -3) {
            this.player.downloadError = message;
            return;
        }
        if (code == -1) {
            this.player.downloadError = message;
        }
    }
}
