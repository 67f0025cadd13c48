/*
 * Listens for one download of the AudioItem captured at construction. A finished result is passed,
 * together with that item, to the outer class's access$3300. An error only stores its message, and
 * only for codes -3 and -1.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825376_13562811cd$16 implements Downloader.DownloadListener {

    final Audioplayer_1605825376_13562811cd this$0;

    final AudioItem val$item;

    Audioplayer_1605825376_13562811cd$16(Audioplayer_1605825376_13562811cd audioplayer_1605825376_13562811cd, AudioItem audioitem) {
        this$0 = audioplayer_1605825376_13562811cd;
        val$item = audioitem;
    }

    @Override
    public final void onDownloadFinished(DownloadResult downloadresult) {
        Audioplayer_1605825376_13562811cd.access$3300(this$0, val$item, downloadresult);
    }

    @Override
    public final void onError(String s, int i) {
        // Messages for all other error codes are ignored and leave downloadMessage unchanged.
        if (i == -3 || i == -1) {
            this$0.downloadMessage = s;
        }
    }
}
