/*
 * Runnable that does the same as the track-info callback but without any TrackInfo. It keeps the
 * item's title and description and clears artist, album, year and comment before showing dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825134_3b41d73fa1$18 implements Runnable {
    final Audioplayer_1605825134_3b41d73fa1 player;
    final AudioItem item;

    Audioplayer_1605825134_3b41d73fa1$18(Audioplayer_1605825134_3b41d73fa1 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.player.removeDialog(3);
        Audioplayer_1605825134_3b41d73fa1.access$5300(this.player);
        // Here access$5500 runs before the fields are filled; the TrackInfo callback calls it
        // after setting trackInfoLoaded.
        Audioplayer_1605825134_3b41d73fa1.access$5500(this.player);
        this.player.infoTitle = this.item.title;
        this.player.infoArtist = "";
        this.player.infoAlbum = "";
        this.player.infoYear = "";
        this.player.infoComment = "";
        this.player.infoDescription = this.item.description;
        Audioplayer_1605825134_3b41d73fa1.access$5100(this.player);
        this.player.trackInfoLoaded = true;
        this.player.showDialog(2);
    }
}
