/*
 * Download listener for one audio item that hands a finished result, together with the item, to
 * the player's access$3300. On an error at position -3 or -1 it records the filename on the
 * player, and other positions are ignored.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
        * Listener for the download of an audio item
        */
final class Audioplayer_1605793233_8f4afdcc09$16 implements Downloader.DownloadListener {

    final AudioItem item;
    final Audioplayer_1605793233_8f4afdcc09 player;

    Audioplayer_1605793233_8f4afdcc09$16(Audioplayer_1605793233_8f4afdcc09 player, AudioItem item) {
        this.player = player; this.item = item;
    }

    /**
     * @see Downloader.DownloadListener#onDownloadFinished(DownloadResult)
     */
    @Override
    public final void onDownloadFinished(DownloadResult result) {

        Audioplayer_1605793233_8f4afdcc09.access$3300(player, item, result);

    }

    /**
     * @see Downloader.DownloadListener#onDownloadStatus(String, int)
     */
    @Override
    public void onError(String filename, int position) {
        if (position == -3 || position == -1) {
            // The same player field is overwritten by each later error at these positions.
            player.downloadFilename = filename;
        }
    }

}
