/*
 * Passes download events for one track back to the player: a finished download goes to its
 * handleTrackDownloaded with the item captured at construction, and some errors record the URL.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Receives download events for a track.
 */
final class Audioplayer_1605824721_d4b516e925$16 implements Downloader.DownloadListener {

    @Override
    public void onDownloadFinished(DownloadResult result) 
    {
        this$0.handleTrackDownloaded(val$item, result);
    }

    final Audioplayer_1605824721_d4b516e925 this$0;

    final AudioItem val$item;

    Audioplayer_1605824721_d4b516e925$16(Audioplayer_1605824721_d4b516e925 d_3, AudioItem audioitem)
    {
        this$0 = d_3;
        val$item = audioitem;
    }

    @Override
	public void onError(String s, int i)
    {
        // Only codes -3 and -1 store the URL in lastDownloadUrl; other codes are ignored and leave
        // any earlier URL in place.
        if(i == -3 || i == -1)
            this$0.lastDownloadUrl = s;
    }
}
