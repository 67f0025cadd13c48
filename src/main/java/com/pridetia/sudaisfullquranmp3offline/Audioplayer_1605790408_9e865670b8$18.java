/*
 * Works like the track-info listener but without any TrackInfo. Here renewInfoDialog, through
 * access$5500, runs before the fields are filled and before buildInfoText, and showTrackInfo is
 * set only at the end.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Shows dialog 2 for an item without metadata: only the title and path come from the item, and the
 * other text fields are blanked.
 */
final class Audioplayer_1605790408_9e865670b8$18 implements Runnable {
    
    final Audioplayer_1605790408_9e865670b8 activity;

    final AudioItem audioItem;

    Audioplayer_1605790408_9e865670b8$18(Audioplayer_1605790408_9e865670b8 mediaPlayerDemo, AudioItem audioItem) {
        this.activity = mediaPlayerDemo;
        this.audioItem = audioItem;
    }
    
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audioplayer_1605790408_9e865670b8.access$5300(this.activity);
        Audioplayer_1605790408_9e865670b8.access$5500(this.activity);
        this.activity.trackTitle = this.audioItem.title;
        this.activity.trackArtist = "";
        this.activity.trackAlbum = "";
        this.activity.trackYear = "";
        this.activity.trackComment = "";
        this.activity.trackPath = this.audioItem.path;
        // Called only after all six track fields have been written.
        Audioplayer_1605790408_9e865670b8.access$5100(this.activity);
        this.activity.showTrackInfo = true;
        this.activity.showDialog(2);
    }
}
