/*
 * Download listener tied to one audio item of the player activity this$0: a finished download is
 * passed back to the activity with its item, and only error codes -3 and -1 store their message in
 * downloadErrorMessage.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775666_48d149921c$16 implements Downloader.DownloadListener {

    Audioplayer_1605775666_48d149921c$16(Audioplayer_1605775666_48d149921c this$1, AudioItem audioitem) {
        this$0 = this$1;
        item = audioitem;
    }

    @Override
    public final void onDownloadFinished(DownloadResult downloadresult) {
        Audioplayer_1605775666_48d149921c.access$3300(this$0, item, downloadresult);
    }

    @Override
    public final void onError(String s, int i) {
        if (i == -3 || i == -1) {
            this$0.downloadErrorMessage = s;
        }
    }

    final Audioplayer_1605775666_48d149921c this$0;
    final AudioItem item;
}
