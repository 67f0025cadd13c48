/*
 * Receives track info for the captured AudioItem and fills the outer object's info fields from it.
 * Title and description always come from the item. Artist, album and genre come from the track
 * info, and it then sets trackInfoLoaded and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825376_13562811cd$17 implements TrackInfoListener {

    final Audioplayer_1605825376_13562811cd outer;

    final AudioItem item;

    Audioplayer_1605825376_13562811cd$17(Audioplayer_1605825376_13562811cd audioplayer_1605825376_13562811cd, AudioItem audioitem) {
        outer = audioplayer_1605825376_13562811cd;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        // Dialog 3 is removed before the info fields are filled and dialog 2 is shown.
        outer.removeDialog(3);
        Audioplayer_1605825376_13562811cd.access$5300(outer);
        outer.infoTitle = item.title;
        // A null result still shows the dialog, with blank artist, album and genre.
        if (trackinfo != null) {
            outer.infoArtist = trackinfo.artist;
            outer.infoAlbum = trackinfo.album;
            outer.infoGenre = trackinfo.genre;
        } else {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoGenre = "";
        }
        outer.infoComment = "";
        outer.infoDescription = item.description;
        Audioplayer_1605825376_13562811cd.access$5100(outer);
        // The flag is set before showDialog(2) runs.
        outer.trackInfoLoaded = true;
        Audioplayer_1605825376_13562811cd.access$5500(outer);
        outer.showDialog(2);
    }
}
