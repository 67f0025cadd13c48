/*
 * Track-info callback for one AudioItem. It closes dialog 3 and clears the info text, then sets
 * the title from the item and artist, album and year from the tag result, using empty strings when
 * that result is null. It then rebuilds the text, marks trackInfoReady and renews the dialog.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605823877_f114c43526$17 implements TrackInfoListener {
    final Audioplayer_1605823877_f114c43526 owner;
    final AudioItem item;
    Audioplayer_1605823877_f114c43526$17 (Audioplayer_1605823877_f114c43526 owner,AudioItem item) {
        this.owner = owner;
        this.item = item;
    }
    @Override
    public final void onTrackInfo(TrackInfo info) {
        owner.removeDialog(3);
        owner.dismissDialog();
        owner.trackTitle = item.title;
        if ( info != null ) {
            owner.trackArtist = info.artist;
            owner.trackAlbum = info.album;
            owner.trackYear = info.year;
        } else {
            owner.trackArtist = "";
            owner.trackAlbum = "";
            owner.trackYear = "";
        }
        owner.trackComment = "";
        // The second getTrackInfo slot gets the item's description here, where the sibling players
        // store a path.
        owner.trackDescription = item.description;
        owner.updateTrackInfo();
        owner.trackInfoReady = true;
        owner.refreshControls();
        // Dialog 3 is removed before dialog 2 is shown.
        owner.showDialog(2);
    }
}
