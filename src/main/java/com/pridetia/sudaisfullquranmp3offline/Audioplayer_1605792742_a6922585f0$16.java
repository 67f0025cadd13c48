/*
 * Listens for one item's download on behalf of the outer player: error codes -3 and -1 record the
 * url in the player's failedUrl field, and a finished result is passed, together with the item, to
 * a static method on the player.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792742_a6922585f0$16 implements Downloader.DownloadListener {
    final Audioplayer_1605792742_a6922585f0 this$0;

    final AudioItem val$item;

    Audioplayer_1605792742_a6922585f0$16(Audioplayer_1605792742_a6922585f0 fullquranplayer, AudioItem audioitem) {
        this$0 = fullquranplayer;
        val$item = audioitem;
    }

    @Override
    public final void onError(String url, int response) {
        // Any other error code leaves failedUrl unchanged.
        if(response == -3 || response == -1)
            this$0.failedUrl = url;
    }

    @Override
    public final void onDownloadFinished(DownloadResult downloadresult) {
        Audioplayer_1605792742_a6922585f0.access$3300(this$0, val$item, downloadresult);
    }
}
