package com.pridetia.sudaisfullquranmp3offline;

/**
 * Shows dialog 2 for an item without metadata: only the title and path come from the item, and the
 * other text fields are blanked.
 */
final class ShowTrackDialogTask implements Runnable {
    
    final AudioplayerActivity activity;

    final AudioItem audioItem;

    ShowTrackDialogTask(AudioplayerActivity mediaPlayerDemo, AudioItem audioItem) {
        this.activity = mediaPlayerDemo;
        this.audioItem = audioItem;
    }
    
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        AudioplayerActivity.access$5300(this.activity);
        AudioplayerActivity.access$5500(this.activity);
        this.activity.trackTitle = this.audioItem.title;
        this.activity.trackArtist = "";
        this.activity.trackAlbum = "";
        this.activity.trackYear = "";
        this.activity.trackComment = "";
        this.activity.trackPath = this.audioItem.path;
        AudioplayerActivity.access$5100(this.activity);
        this.activity.showTrackInfo = true;
        this.activity.showDialog(2);
    }
}
