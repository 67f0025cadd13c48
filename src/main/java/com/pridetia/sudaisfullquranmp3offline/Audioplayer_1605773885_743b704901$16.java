/*
 * Passes one audio item's download events to the player activity: a finished download goes, with
 * the item, to the activity's static result handler, and errors only store their message.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605773885_743b704901$16 implements Downloader.DownloadListener {
    final Audioplayer_1605773885_743b704901 player;

    final AudioItem item;

    Audioplayer_1605773885_743b704901$16(Audioplayer_1605773885_743b704901 activity, AudioItem audioItem) {
        this.player       = activity;
        this.item         = audioItem;
    }

    @Override public final void onDownloadFinished(DownloadResult result) {
        Audioplayer_1605773885_743b704901.handleDownloadResult(player, item, result);
    }

    /* Keeps the message for error codes -3 and -1. */
    @Override public final void onError(String message, int code) {
        // Any other code falls through and leaves lastErrorMessage unchanged.
        switch (code) {
            case -3:
            case -1:
                player.lastErrorMessage = message;
                break;
        }
    }
}
