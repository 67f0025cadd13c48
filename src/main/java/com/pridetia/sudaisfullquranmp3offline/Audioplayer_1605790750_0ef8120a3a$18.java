/*
 * Shows the same track-information dialog for one item using only its title and description.
 * Unlike the listener in the $17 file, it calls access$5500 before filling the fields and not
 * after.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790750_0ef8120a3a$18 implements Runnable {

    final AudioItem val$item;

    Audioplayer_1605790750_0ef8120a3a$18 (Audioplayer_1605790750_0ef8120a3a audioplayer, AudioItem audioitem) {
        outer = audioplayer;
        val$item = audioitem;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Audioplayer_1605790750_0ef8120a3a.access$5300(outer);
        Audioplayer_1605790750_0ef8120a3a.access$5500(outer);

        // Track info for this item, without extra details.
        outer.infoTitle = val$item.title;
        // Cleared on every run, so details from a previously shown item never appear.
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.infoDescription = val$item.description;

        Audioplayer_1605790750_0ef8120a3a.access$5100(outer);
        outer.showTrackInfo = true;
        outer.showDialog(2);
    }

    final Audioplayer_1605790750_0ef8120a3a outer;
}
