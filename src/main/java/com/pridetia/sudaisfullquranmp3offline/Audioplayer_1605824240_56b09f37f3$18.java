/*
 * Runnable for one AudioItem that opens dialog 2 after removing dialog 3, with only the item's
 * title and path filled in and artist, album, genre and comment left empty.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824240_56b09f37f3$18 implements Runnable {
    final Audioplayer_1605824240_56b09f37f3 outer;
    final AudioItem item;

    Audioplayer_1605824240_56b09f37f3$18(Audioplayer_1605824240_56b09f37f3 audioplayer_1605824240_56b09f37f3, AudioItem audioItem) {
        this.outer = audioplayer_1605824240_56b09f37f3;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.outer.removeDialog(3);
        Audioplayer_1605824240_56b09f37f3.access$5300(this.outer);
        // Here access$5500 runs before the fields are set, unlike the callback in $17, which calls
        // it after setting trackInfoDialogOpen.
        Audioplayer_1605824240_56b09f37f3.access$5500(this.outer);
        this.outer.trackInfoTitle = this.item.title;
        this.outer.trackInfoArtist = "";
        this.outer.trackInfoAlbum = "";
        this.outer.trackInfoGenre = "";
        this.outer.trackInfoComment = "";
        this.outer.trackInfoPath = this.item.path;
        Audioplayer_1605824240_56b09f37f3.access$5100(this.outer);
        this.outer.trackInfoDialogOpen = true;
        this.outer.showDialog(2);
    }
}
