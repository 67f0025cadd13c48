/*
 * When track info arrives for one audio item, closes dialog 3, fills the owner's info fields and
 * then shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790824_d75bc1721d$17 implements TrackInfoListener { Audioplayer_1605790824_d75bc1721d$17(Audioplayer_1605790824_d75bc1721d audioplayer_1605790824_d75bc1721d, AudioItem audioitem) {
        super();
        this.owner = audioplayer_1605790824_d75bc1721d;item =audioitem;
    }

    final Audioplayer_1605790824_d75bc1721d owner;
    final AudioItem item;

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        owner.removeDialog(3);
        Audioplayer_1605790824_d75bc1721d.access$5300(owner);
        owner.infoTitle = item.title;
        // A null TrackInfo still shows the dialog, with artist, album and genre set to empty
        // strings; title and description always come from the item.
        if (trackinfo != null)
        {
            owner.infoArtist = trackinfo.artist;
            owner.infoAlbum = trackinfo.album;
            owner.infoGenre = trackinfo.genre;
        } else
        {
            owner.infoArtist = "";
            owner.infoAlbum = "";
            owner.infoGenre = "";
        }
        owner.infoComment = "";
        owner.infoDescription = item.description;
        Audioplayer_1605790824_d75bc1721d.access$5100(owner);
        // The flag is raised only after every info field is filled, and before showDialog(2).
        owner.trackInfoReady = true;
        Audioplayer_1605790824_d75bc1721d.access$5500(owner);
        owner.showDialog(2);
    }
}
