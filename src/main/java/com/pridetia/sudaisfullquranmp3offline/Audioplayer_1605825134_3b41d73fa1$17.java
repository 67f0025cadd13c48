/*
 * Track-info callback that removes dialog 3, fills the player's info fields from the item and the
 * given TrackInfo, marks the track info as loaded, and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825134_3b41d73fa1$17 implements TrackInfoListener {
    final Audioplayer_1605825134_3b41d73fa1 player;
    final AudioItem item;

    Audioplayer_1605825134_3b41d73fa1$17(Audioplayer_1605825134_3b41d73fa1 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override // com.pridetia.sudaisfullquranmp3offline.TrackInfoListener
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.player.removeDialog(3);
        Audioplayer_1605825134_3b41d73fa1.access$5300(this.player);
        this.player.infoTitle = this.item.title;
        // A null TrackInfo leaves artist, album and year empty, so values from an earlier track
        // are not carried over.
        if (trackInfo != null) {
            this.player.infoArtist = trackInfo.artist;
            this.player.infoAlbum = trackInfo.album;
            this.player.infoYear = trackInfo.year;
        } else {
            this.player.infoArtist = "";
            this.player.infoAlbum = "";
            this.player.infoYear = "";
        }
        // The comment field is always cleared, and the title and description always come from the
        // item, not from the TrackInfo.
        this.player.infoComment = "";
        this.player.infoDescription = this.item.description;
        Audioplayer_1605825134_3b41d73fa1.access$5100(this.player);
        // Set after the fields are filled and before dialog 2 is shown.
        this.player.trackInfoLoaded = true;
        Audioplayer_1605825134_3b41d73fa1.access$5500(this.player);
        this.player.showDialog(2);
    }
}
