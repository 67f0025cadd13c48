/*
 * Relays a download's outcome for one audio item to the activity: the result is passed on together
 * with the item, and some errors store their message.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825055_6874cbf29e$16 implements Downloader.DownloadListener {
    final Audioplayer_1605825055_6874cbf29e activity;
    final AudioItem item;

    Audioplayer_1605825055_6874cbf29e$16(Audioplayer_1605825055_6874cbf29e activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onDownloadFinished(DownloadResult result) {
        Audioplayer_1605825055_6874cbf29e.access$3300(this.activity, this.item, result);
    }

    @Override
    public final void onError(String message, int errorCode) {
        // Only error codes -3 and -1 keep the message in resolveError; any other code changes
        // nothing.
        if (errorCode == -3 || errorCode == -1) {
            this.activity.resolveError = message;
        }

    }
}
