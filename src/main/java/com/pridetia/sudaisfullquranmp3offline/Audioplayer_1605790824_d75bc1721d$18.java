/*
 * Runnable that shows the same info dialog without any TrackInfo: title and description come from
 * the item and artist, album, genre and comment are empty.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790824_d75bc1721d$18 implements Runnable { Audioplayer_1605790824_d75bc1721d$18(Audioplayer_1605790824_d75bc1721d audioplayer_1605790824_d75bc1721d, AudioItem audioitem) {
        super();
        this.owner = audioplayer_1605790824_d75bc1721d;item =audioitem;
    }

    final Audioplayer_1605790824_d75bc1721d owner;
    final AudioItem item;

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        Audioplayer_1605790824_d75bc1721d.access$5300(owner);
        Audioplayer_1605790824_d75bc1721d.access$5500(owner);
        owner.infoTitle = item.title;
        owner.infoArtist = "";
        owner.infoAlbum = "";
        owner.infoGenre = "";
        owner.infoComment = "";
        owner.infoDescription = item.description;
        Audioplayer_1605790824_d75bc1721d.access$5100(owner);
        // The flag is set once all info fields hold values, just before dialog 2 is shown.
        owner.trackInfoReady = true;
        owner.showDialog(2);
    }
}
