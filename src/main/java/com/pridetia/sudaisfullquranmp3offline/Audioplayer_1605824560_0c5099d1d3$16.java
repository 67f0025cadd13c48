/*
 * Download listener created per AudioItem by its activity, which it keeps as owner. Completed
 * results go to owner through access$3300, together with the stored item. onError writes
 * downloadMessage, which the activity returns from getDownloadErrorMessage.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Passes a finished download for one AudioItem to its owner. Keeps only messages of types -3 and
 * -1 in owner.downloadMessage.
 */
final class Audioplayer_1605824560_0c5099d1d3$16 implements Downloader.DownloadListener {
    final Audioplayer_1605824560_0c5099d1d3 owner;
    final AudioItem item;

    Audioplayer_1605824560_0c5099d1d3$16(Audioplayer_1605824560_0c5099d1d3 owner, AudioItem item) {
        this.owner = owner;

        this.item = item;
    }

    @Override
    public final void onDownloadFinished(DownloadResult result) {
        Audioplayer_1605824560_0c5099d1d3.access$3300(owner, item, result);
    }

    @Override
    public final void onError(String message, int messageType) {
        switch (messageType) {
            // All other message types are ignored; the switch has no default.
            case -3:
            case -1:
                // A later error of type -3 or -1 overwrites the earlier message.
                owner.downloadMessage = message;
        }
    }
}
