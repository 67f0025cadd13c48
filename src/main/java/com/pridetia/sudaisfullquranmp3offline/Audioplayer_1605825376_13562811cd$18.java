/*
 * Fills the outer object's info fields from the captured AudioItem alone, then shows dialog 2.
 * Title and description come from the item, and artist, album, genre and comment are left blank.
 * Unlike the track-info listener, it calls access$5500 before filling the fields rather than
 * after.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825376_13562811cd$18 implements Runnable {

    final Audioplayer_1605825376_13562811cd outer;

    final AudioItem item;

    Audioplayer_1605825376_13562811cd$18(Audioplayer_1605825376_13562811cd audioplayer_1605825376_13562811cd, AudioItem audioitem) {
        super();
        outer = audioplayer_1605825376_13562811cd;
        item = audioitem;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Audioplayer_1605825376_13562811cd.access$5300(outer);
        Audioplayer_1605825376_13562811cd.access$5500(outer);
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.infoDescription = item.description;
        Audioplayer_1605825376_13562811cd.access$5100(outer);
        // trackInfoLoaded is set even though only the item's own fields are available.
        outer.trackInfoLoaded = true;
        outer.showDialog(2);
    }
}
