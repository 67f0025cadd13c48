/*
 * Runnable that shows dialog 2 for one audio item using only the item's own title and description,
 * clearing artist, album, genre and notes after first removing dialog 3.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790445_1766fdbe95$18
        implements Runnable {
    private final Audioplayer_1605790445_1766fdbe95 owner;
    private final AudioItem item;

    Audioplayer_1605790445_1766fdbe95$18(
            Audioplayer_1605790445_1766fdbe95 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Audioplayer_1605790445_1766fdbe95.access$5300(owner);
        Audioplayer_1605790445_1766fdbe95.access$5500(owner);
        owner.infoTitle = this.item.title;
        // Empty strings overwrite values from an earlier track so they do not appear in the
        // dialog.
        owner.infoArtist = "";
        owner.infoAlbum = "";
        owner.infoGenre = "";
        owner.infoNotes = "";
        owner.infoDescription = this.item.description;
        Audioplayer_1605790445_1766fdbe95.access$5100(owner);
        owner.showingTrackInfo = true;
        owner.showDialog(2);
    }
}
