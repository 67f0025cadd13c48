/*
 * Fills the outer instance's track fields with defaults for one audio item: the title and URL come
 * from the item and every other field is empty.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Anonymous runnable that applies default track info
 */
final class Audioplayer_1605824527_d4053a3d60$18 implements Runnable {

    final Audioplayer_1605824527_d4053a3d60 outer;
    final AudioItem audioItem;

    Audioplayer_1605824527_d4053a3d60$18(
            final Audioplayer_1605824527_d4053a3d60 outer, final AudioItem audioItem) {
        this.outer = outer;
        this.audioItem = audioItem;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Audioplayer_1605824527_d4053a3d60.access$5300(outer);
        // access$5500 runs before the fields and trackInfoLoaded are set, while the listener in
        // $17 calls it after them.
        Audioplayer_1605824527_d4053a3d60.access$5500(outer);
        // Update member vars
        outer.trackTitle = audioItem.title;
        outer.trackArtist = "";
        outer.trackAlbum = "";
        outer.trackYear = "";
        outer.trackGenre = "";
        outer.trackUrl = audioItem.path;
        Audioplayer_1605824527_d4053a3d60.access$5100(outer);
        outer.trackInfoLoaded = true;
        outer.showDialog(2);
    }

}
