/*
 * Runnable that shows track info without fetched details: it removes dialog 3, finishes loading,
 * fills only the item's title and description, leaves the other fields blank and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825197_0c9102f4d8$18 implements Runnable {
    final Audioplayer_1605825197_0c9102f4d8 activity;
    final AudioItem audioItem;
    Audioplayer_1605825197_0c9102f4d8$18(Audioplayer_1605825197_0c9102f4d8 activity, AudioItem audioItem) {
        this.activity = activity;
        this.audioItem = audioItem;
    }

    @Override
    public void run() {
        this.activity.removeDialog(3);
        Audioplayer_1605825197_0c9102f4d8.finishTrackInfoLoading(this.activity);
        Audioplayer_1605825197_0c9102f4d8.prepareTrackInfoDialog(this.activity);
        this.activity.trackInfoTitle = this.audioItem.title;
        // Artist, album, year and notes are blanked so that nothing left over from an earlier item
        // shows in the dialog.
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoNotes = "";
        this.activity.trackInfoDescription = this.audioItem.description;
        Audioplayer_1605825197_0c9102f4d8.updateTrackInfo(this.activity);
        this.activity.trackInfoReady = true;
        this.activity.showDialog(2);
    }
}
