/*
 * Receives track details for one audio item and copies them into the owner's info fields, taking
 * title and description from the item and artist, album and genre from the reply, then replaces
 * dialog 3 with dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790445_1766fdbe95$17
        implements TrackInfoListener {
    private final Audioplayer_1605790445_1766fdbe95 owner;
    private final AudioItem item;

    Audioplayer_1605790445_1766fdbe95$17(
            Audioplayer_1605790445_1766fdbe95 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        owner.removeDialog(3);
        Audioplayer_1605790445_1766fdbe95.access$5300(owner);
        owner.infoTitle = this.item.title;
        if (info != null) {
            owner.infoArtist = info.artist;
            owner.infoAlbum = info.album;
            owner.infoGenre = info.genre;
        } else {
            owner.infoArtist = "";
            owner.infoAlbum = "";
            owner.infoGenre = "";
        }
        owner.infoNotes = "";
        owner.infoDescription = this.item.description;
        Audioplayer_1605790445_1766fdbe95.access$5100(owner);
        owner.showingTrackInfo = true;
        Audioplayer_1605790445_1766fdbe95.access$5500(owner);
        owner.showDialog(2);
    }
}
