/*
 * Task for one item when no track info is available; it leaves the owner showing dialog 2 built
 * only from the item's title and description. Dialog 3 is removed and access$5300 is called before
 * any field is written. access$5100 runs after all of them, so the values are in place when it
 * runs.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Same as TrackInfoCallback with no TrackInfo: artist, album, year and comment are blanked. Unlike
 * there, access$5500 runs before the fields are set.
 */
final class Audioplayer_1605824560_0c5099d1d3$18 implements Runnable {
    final Audioplayer_1605824560_0c5099d1d3 owner;
    final AudioItem item;

    Audioplayer_1605824560_0c5099d1d3$18(Audioplayer_1605824560_0c5099d1d3 owner, AudioItem item) {
        this.owner = owner;

        this.item = item;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Audioplayer_1605824560_0c5099d1d3.access$5300(owner);
        Audioplayer_1605824560_0c5099d1d3.access$5500(owner);
        owner.infoTitle = this.item.title;
        owner.infoArtist = "";
        owner.infoAlbum = "";
        owner.infoYear = "";
        owner.infoComment = "";
        // The description, not the path, fills the second slot that getTrackInfo returns.
        owner.infoDescription = this.item.description;
        Audioplayer_1605824560_0c5099d1d3.access$5100(owner);
        owner.trackInfoDialogShown = true;
        owner.showDialog(2);
    }
}
