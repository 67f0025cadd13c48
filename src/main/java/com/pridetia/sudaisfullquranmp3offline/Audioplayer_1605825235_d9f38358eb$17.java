/*
 * Fills the player's six track fields from one AudioItem and an optional TrackInfo, then rebuilds
 * the info text and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825235_d9f38358eb$17 implements TrackInfoListener {
    final Audioplayer_1605825235_d9f38358eb player;
    final AudioItem audioItem;

    Audioplayer_1605825235_d9f38358eb$17(Audioplayer_1605825235_d9f38358eb player, AudioItem audioItem) {
        this.player = player;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        // Dialog 3 is removed first, the same ID $19 removes on error.
        player.removeDialog(3);
        Audioplayer_1605825235_d9f38358eb.access$5300(player);
        player.trackTitle = audioItem.title;
        // A null TrackInfo blanks artist, album and year with empty strings, not null.
        if (trackInfo != null) {
            player.trackArtist = trackInfo.artist;
            player.trackAlbum = trackInfo.album;
            player.trackYear = trackInfo.year;
        } else {
            player.trackArtist = "";
            player.trackAlbum = "";
            player.trackYear = "";
        }
        player.trackComment = "";
        player.trackUrl = audioItem.path;
        // buildInfoText runs only after all six fields are set, and trackInfoShown is set before
        // the dialog is renewed and shown.
        Audioplayer_1605825235_d9f38358eb.access$5100(player);
        player.trackInfoShown = true;
        Audioplayer_1605825235_d9f38358eb.access$5500(player);
        player.showDialog(2);
    }
}
