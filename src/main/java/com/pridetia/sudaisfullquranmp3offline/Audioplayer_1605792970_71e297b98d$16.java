/*
 * Forwards a download's outcome for one AudioItem to the Audioplayer_1605792970_71e297b98d
 * instance. A finished download goes to _download along with the item. An error message is stored
 * in errorMessage only for codes -3 and -1.
 */
package com.pridetia.sudaisfullquranmp3offline;

import com.pridetia.sudaisfullquranmp3offline.Downloader.DownloadListener;

final class Audioplayer_1605792970_71e297b98d$16 implements DownloadListener {
    final AudioItem val$item;
    final Audioplayer_1605792970_71e297b98d this$0;

    Audioplayer_1605792970_71e297b98d$16(Audioplayer_1605792970_71e297b98d audioplayer, AudioItem audioitem) {
        this.this$0 = audioplayer;
        this.val$item = audioitem;
    }

    @Override
    public final void onDownloadFinished(DownloadResult downloadresult) {
        this.this$0._download(this.val$item, downloadresult);
    }

    @Override
    public final void onError(String s, int i) {
        // Any other error code leaves errorMessage as it was.
        if (i == -3 || i == -1) {
            this.this$0.errorMessage = s;
        }
    }
}
