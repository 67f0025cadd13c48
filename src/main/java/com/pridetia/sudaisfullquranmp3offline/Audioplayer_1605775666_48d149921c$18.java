/*
 * Runnable that shows the same dialog 2 for one item with no TrackInfo at all.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775666_48d149921c$18 implements Runnable {

    Audioplayer_1605775666_48d149921c$18(Audioplayer_1605775666_48d149921c this$1, AudioItem audioitem) {
        this$0 = this$1;
        item = audioitem;
    }

    @Override
    public final void run() {
        this$0.removeDialog(3);
        Audioplayer_1605775666_48d149921c.access$5300(this$0);
        Audioplayer_1605775666_48d149921c.access$5500(this$0);
        // Only title and path come from the item; artist, album, year and comment are always blank
        // here.
        this$0.trackTitle = item.title;
        this$0.trackArtist = "";
        this$0.trackAlbum = "";
        this$0.trackYear = "";
        this$0.trackComment = "";
        this$0.trackPath = item.path;
        Audioplayer_1605775666_48d149921c.access$5100(this$0);
        this$0.trackInfoShown = true;
        this$0.showDialog(2);
    }

    final Audioplayer_1605775666_48d149921c this$0;
    final AudioItem item;
}
