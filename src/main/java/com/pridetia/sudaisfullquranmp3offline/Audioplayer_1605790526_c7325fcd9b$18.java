/*
 * Fills the outer object's info fields for one audio item without any track info, taking title and
 * location from the item and leaving everything else empty, then shows dialog 2 in place of dialog
 * 3.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790526_c7325fcd9b$18 implements Runnable {

    Audioplayer_1605790526_c7325fcd9b$18(final Audioplayer_1605790526_c7325fcd9b this$0, final AudioItem final_audioItem) {
        this.outer = this$0;
        this.audioItem = final_audioItem;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Audioplayer_1605790526_c7325fcd9b.access$5300(outer);
        // Unlike the listener in Audioplayer_1605790526_c7325fcd9b$17, access$5500 runs here
        // before the fields are filled and before infoReady is set.
        Audioplayer_1605790526_c7325fcd9b.access$5500(outer);
        outer.infoTitle = audioItem.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.infoLocation = audioItem.path;
        Audioplayer_1605790526_c7325fcd9b.access$5100(outer);
        outer.infoReady = true;
        outer.showDialog(2);
    }

    final Audioplayer_1605790526_c7325fcd9b outer;
    final AudioItem audioItem;
}
