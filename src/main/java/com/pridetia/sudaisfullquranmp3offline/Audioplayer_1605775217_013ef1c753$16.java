/*
 * Download listener for one audio item of the player. A finished download goes to the activity's
 * onTrackInfoFileReady through access$3300. The messages of errors with codes -3 and -1 are stored
 * in downloadErrorMessage for getDownloadErrorMessage, and a later matching error overwrites an
 * earlier one.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775217_013ef1c753$16 implements Downloader.DownloadListener {
    final AudioItem audioItem;
    final Audioplayer_1605775217_013ef1c753 activity;

    Audioplayer_1605775217_013ef1c753$16(Audioplayer_1605775217_013ef1c753 sudaisfullquranaudio, AudioItem item) {
        activity = sudaisfullquranaudio;
        audioItem = item;
    }

    @Override
    public final void onDownloadFinished(DownloadResult result) {
        // Every result is passed on unchanged, along with the item this listener was made for.
        Audioplayer_1605775217_013ef1c753.access$3300(activity, audioItem, result);
    }

    @Override
    public final void onError(String s, int i) {
        // Only codes -3 and -1 keep the message; all other codes are ignored.
        if (i == -3 || i == -1) {
            activity.downloadErrorMessage = s;
        }
    }
}
