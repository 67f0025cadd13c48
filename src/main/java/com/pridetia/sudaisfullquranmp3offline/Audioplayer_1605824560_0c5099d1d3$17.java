/*
 * Track-info callback for one item that writes the owner's info fields and then shows dialog 2
 * through the owner. The second info field is filled from the item's description, not its path.
 * All fields are written before access$5100 runs, and access$5500 runs after it, just before
 * showDialog(2).
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Fills the owner's info fields for one item, then replaces dialog 3 with dialog 2.
 */
final class Audioplayer_1605824560_0c5099d1d3$17 implements TrackInfoListener {
    final Audioplayer_1605824560_0c5099d1d3 owner;
    final AudioItem item;

    Audioplayer_1605824560_0c5099d1d3$17(Audioplayer_1605824560_0c5099d1d3 owner, AudioItem item) {
        this.owner = owner;

        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        owner.removeDialog(3);
        Audioplayer_1605824560_0c5099d1d3.access$5300(owner);
        owner.infoTitle = this.item.title;
        // With a non-null trackInfo, its members are copied as they are, so null members stay
        // null.
        if (trackInfo != null) {
            owner.infoArtist = trackInfo.artist;
            owner.infoAlbum = trackInfo.album;
            owner.infoYear = trackInfo.year;
        } else {
            owner.infoArtist = "";
            owner.infoAlbum = "";
            owner.infoYear = "";
        }
        // The comment is cleared whether or not trackInfo is present.
        owner.infoComment = "";
        owner.infoDescription = this.item.description;
        Audioplayer_1605824560_0c5099d1d3.access$5100(owner);
        owner.trackInfoDialogShown = true;
        Audioplayer_1605824560_0c5099d1d3.access$5500(owner);
        owner.showDialog(2);
    }
}
