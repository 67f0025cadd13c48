/*
 * Runnable that removes the player's dialog 3, makes three access calls on it, and fills its track
 * fields from one AudioItem. It then marks track info as shown and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class ShowTrackInfoRunnable implements Runnable {
    final Audioplayer_1605825235_d9f38358eb player;
    final AudioItem audioItem;

    ShowTrackInfoRunnable(final Audioplayer_1605825235_d9f38358eb player, final AudioItem audioItem) {
        this.player = player;
        this.audioItem = audioItem;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Audioplayer_1605825235_d9f38358eb.access$5300(player);
        com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605825235_d9f38358eb.access$5500(player);
        // Only title and path come from the item; artist, album, year and comment are cleared.
        player.trackTitle = audioItem.title;
        player.trackArtist = "";
        player.trackAlbum = "";
        player.trackYear = "";
        player.trackComment = "";
        player.trackUrl = audioItem.path;
        Audioplayer_1605825235_d9f38358eb.access$5100(player);
        player.trackInfoShown = true;
        player.showDialog(2);
    }
}
