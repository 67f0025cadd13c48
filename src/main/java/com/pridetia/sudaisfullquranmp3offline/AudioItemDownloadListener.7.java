package com.pridetia.sudaisfullquranmp3offline;

/**
 * Passes the download events for one AudioItem on to its owner.
 */
final class AudioItemDownloadListener implements Downloader.DownloadListener {
    final Audioplayer_1605823877_f114c43526 owner;
    final AudioItem item;
    AudioItemDownloadListener (Audioplayer_1605823877_f114c43526 owner,AudioItem item) {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public final void onDownloadComplete(DownloadResult result) {
        owner.onDownloadFinished(item,result);
    }


    @Override
    public final void onStatusChanged(String mediaId,int status) {
        // Only statuses -3 and -1 record mediaId as the active download; other values leave
        // activeDownloadId unchanged.
        if ( status == -3 || status == -1 )
            owner.activeDownloadId = mediaId;
    }
}
