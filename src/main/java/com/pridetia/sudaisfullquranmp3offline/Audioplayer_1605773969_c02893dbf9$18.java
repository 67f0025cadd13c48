/*
 * Fills the player's info fields for one audio item from the item alone, using its title and
 * description with every other field empty, then shows dialog 2 after removing dialog 3.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605773969_c02893dbf9$18 implements Runnable {
    final Audioplayer_1605773969_c02893dbf9 player;
    final AudioItem audioItem;

    Audioplayer_1605773969_c02893dbf9$18(final Audioplayer_1605773969_c02893dbf9 player, final AudioItem audioItem) {
        this.player = player;
        this.audioItem = audioItem;
    }

    @Override
    public final void run() {
        this.player.removeDialog(3);
        Audioplayer_1605773969_c02893dbf9.access$5300(this.player);
        // Unlike the listener in $17, access$5500 runs here before the fields are set and before
        // trackInfoReady becomes true.
        Audioplayer_1605773969_c02893dbf9.access$5500(this.player);
        this.player.infoTitle = this.audioItem.title;
        this.player.infoArtist = "";
        this.player.infoAlbum = "";
        this.player.infoYear = "";
        this.player.infoNotes = "";
        this.player.infoDescription = this.audioItem.description;
        Audioplayer_1605773969_c02893dbf9.access$5100(this.player);
        this.player.trackInfoReady = true;
        this.player.showDialog(2);
    }
}
