/*
 * Download listener for one audio item. A finished download goes to access$3300 along with that
 * item, and some errors set the player's status message.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774694_3e51b7dc2c$16 implements Downloader.DownloadListener {

    final Audioplayer_1605774694_3e51b7dc2c audioplayer;

    final AudioItem audioItem;

    Audioplayer_1605774694_3e51b7dc2c$16(Audioplayer_1605774694_3e51b7dc2c audioplayer, AudioItem audioItem) {
        this.audioplayer = audioplayer;this.audioItem = audioItem;
    }

    @Override
    public final void onDownloadFinished(DownloadResult result) {
        Audioplayer_1605774694_3e51b7dc2c.access$3300(audioplayer, audioItem, result);
    }

    @Override
    public final void onError(String s, int i) {
        // Only error codes -3 and -1 change statusMessage. Any other code is ignored, and the
        // previous message stays.
        if (i == -3 || i == -1) {
            audioplayer.statusMessage = s;
        }
    }
}
