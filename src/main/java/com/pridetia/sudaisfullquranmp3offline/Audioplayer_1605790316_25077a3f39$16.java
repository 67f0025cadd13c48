/*
 * Download listener bound to the outer player and to the audio item captured when it was created:
 * a finished download is handed with that item to the outer player, and an error records its
 * message only for codes -3 and -1.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790316_25077a3f39$16 implements Downloader.DownloadListener {

    final Audioplayer_1605790316_25077a3f39 this$0;
    final AudioItem val$currentAudioItem;

    Audioplayer_1605790316_25077a3f39$16(Audioplayer_1605790316_25077a3f39 audioplayer_1605790316_25077a3f39, AudioItem audioitem)
    {
        this.this$0 = audioplayer_1605790316_25077a3f39;
        val$currentAudioItem = audioitem;
    }

    @Override
    public final void onDownloadFinished(DownloadResult downloadResult)
    {
        Audioplayer_1605790316_25077a3f39.access$3300(this$0, val$currentAudioItem, downloadResult);
    }

    @Override
    public final void onError(String s, int i)
    {
        // Any other error code is ignored and leaves downloadErrorMessage as it was.
        if (i == -3 ||i == -1)
            this$0.downloadErrorMessage = s;
    }
}
