/*
 * When track info arrives for one audio item, fills the player's info fields from it, marks the
 * info as ready and shows dialog 2 after removing dialog 3.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605773969_c02893dbf9$17 implements TrackInfoListener {
    final Audioplayer_1605773969_c02893dbf9 player;
    final AudioItem audioItem;

    Audioplayer_1605773969_c02893dbf9$17(final Audioplayer_1605773969_c02893dbf9 player, final AudioItem audioItem) {
        this.player = player;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.player.removeDialog(3);
        Audioplayer_1605773969_c02893dbf9.access$5300(this.player);
        this.player.infoTitle = this.audioItem.title;
        // A null trackInfo still leads to dialog 2, but artist, album and year become empty
        // strings so no values from an earlier track stay in the fields.
        if (trackInfo != null) {
            this.player.infoArtist = trackInfo.artist;
            this.player.infoAlbum = trackInfo.album;
            this.player.infoYear = trackInfo.year;
        }
        else {
            this.player.infoArtist = "";
            this.player.infoAlbum = "";
            this.player.infoYear = "";
        }
        this.player.infoNotes = "";
        this.player.infoDescription = this.audioItem.description;
        Audioplayer_1605773969_c02893dbf9.access$5100(this.player);
        this.player.trackInfoReady = true;
        Audioplayer_1605773969_c02893dbf9.access$5500(this.player);
        this.player.showDialog(2);
    }
}
