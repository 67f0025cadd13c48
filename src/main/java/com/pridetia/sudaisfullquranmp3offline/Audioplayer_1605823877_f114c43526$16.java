/*
 * Download listener bound to one AudioItem. Completion goes to the owner's onDownloadFinished
 * together with that item, and the owner forwards it to onTrackInfoFileReady. For an error, the
 * first string argument is what gets stored, and getDownloadErrorMessage later returns it.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Passes the download events for one AudioItem on to its owner.
 */
final class Audioplayer_1605823877_f114c43526$16 implements Downloader.DownloadListener {
    final Audioplayer_1605823877_f114c43526 owner;
    final AudioItem item;
    Audioplayer_1605823877_f114c43526$16 (Audioplayer_1605823877_f114c43526 owner,AudioItem item) {
        this.owner = owner;
        this.item = item;
    }
    
    @Override
    public final void onDownloadFinished(DownloadResult result) {
        owner.onDownloadFinished(item,result);
    }


    @Override
    public final void onError(String mediaId,int status) {
        // Only statuses -3 and -1 record mediaId as the active download; other values leave
        // activeDownloadId unchanged.
        if ( status == -3 || status == -1 )
            owner.activeDownloadId = mediaId;
    }
}
