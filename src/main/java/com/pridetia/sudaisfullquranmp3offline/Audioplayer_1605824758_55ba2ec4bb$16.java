/*
 * Passes download callbacks for one audio item to the activity. A finished download goes with the
 * item to access$3300. An error message is stored in lastDownloadError only for codes -3 and -1;
 * other codes are dropped.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824758_55ba2ec4bb$16 implements Downloader.DownloadListener {

    final Audioplayer_1605824758_55ba2ec4bb this$0;
    final AudioItem item;

    Audioplayer_1605824758_55ba2ec4bb$16(Audioplayer_1605824758_55ba2ec4bb activity, AudioItem item) {
        this.this$0 = activity;
        this.item = item;
    }

    @Override
    public final void onError(String message, int code) {
        if(code == -3) {
            this.this$0.lastDownloadError = message;
        } else if(code == -1) {
            this.this$0.lastDownloadError = message;
        }

    }

    @Override
    public final void onDownloadFinished(DownloadResult result) {
        Audioplayer_1605824758_55ba2ec4bb.access$3300(this.this$0, this.item, result);
    }
}
