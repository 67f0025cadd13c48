/*
 * A Runnable that, when run, closes dialog 3 on the owning player and refreshes its controls. It
 * then replaces the owner's track fields with the item's title and description, blanking the other
 * four, marks the track info ready and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class AudioItemTrackInfoRunnable implements Runnable {
    final Audioplayer_1605823877_f114c43526 owner;
    final AudioItem item;
    AudioItemTrackInfoRunnable (Audioplayer_1605823877_f114c43526 owner,AudioItem item) {
        this.owner = owner;
        this.item = item;
    }
    @Override
    public final void run () {
        owner.removeDialog(3);
        owner.dismissDialog();
        owner.refreshControls();
        owner.trackTitle = item.title;
        owner.trackArtist = "";
        owner.trackAlbum = "";
        owner.trackYear = "";
        owner.trackComment = "";
        owner.trackDescription = item.description;
        owner.updateTrackInfo();
        owner.trackInfoReady = true;
        owner.showDialog(2);
    }
}
