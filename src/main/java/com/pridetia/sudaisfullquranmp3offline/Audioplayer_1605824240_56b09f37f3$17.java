/*
 * Callback for a track-info lookup on one AudioItem: it removes dialog 3, fills the outer
 * instance's trackInfo* fields from the item and the result, and then shows dialog 2. A null
 * result still opens the dialog, with empty artist, album and genre.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824240_56b09f37f3$17 implements TrackInfoListener {
    final Audioplayer_1605824240_56b09f37f3 outer;
    final AudioItem item;

    Audioplayer_1605824240_56b09f37f3$17(Audioplayer_1605824240_56b09f37f3 audioplayer_1605824240_56b09f37f3, AudioItem audioItem) {
        this.outer = audioplayer_1605824240_56b09f37f3;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.outer.removeDialog(3);
        Audioplayer_1605824240_56b09f37f3.access$5300(this.outer);
        this.outer.trackInfoTitle = this.item.title;
        if (info != null) {
            this.outer.trackInfoArtist = info.artist;
            this.outer.trackInfoAlbum = info.album;
            this.outer.trackInfoGenre = info.genre;
        } else {
            this.outer.trackInfoArtist = "";
            this.outer.trackInfoAlbum = "";
            this.outer.trackInfoGenre = "";
        }
        // The comment is always cleared and the path always comes from the item, whatever the
        // lookup returned.
        this.outer.trackInfoComment = "";
        this.outer.trackInfoPath = this.item.path;
        Audioplayer_1605824240_56b09f37f3.access$5100(this.outer);
        // The open flag is set before access$5500 and showDialog(2); $18 calls access$5500
        // earlier, before the fields are filled.
        this.outer.trackInfoDialogOpen = true;
        Audioplayer_1605824240_56b09f37f3.access$5500(this.outer);
        this.outer.showDialog(2);
    }
}
