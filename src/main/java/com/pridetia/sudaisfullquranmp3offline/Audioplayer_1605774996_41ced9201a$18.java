/*
 * Task that createNoTrackInfoTask returns for an item without track info. It fills the info fields
 * from the item's title and description alone, blanks artist, album, year and genre, marks
 * hasTrackInfo and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774996_41ced9201a$18 implements Runnable {
    final Audioplayer_1605774996_41ced9201a outer;
    final AudioItem                               audioItem;

    Audioplayer_1605774996_41ced9201a$18(
            final Audioplayer_1605774996_41ced9201a outer,
            final AudioItem audioItem) {
        super();

        this.outer = outer;
        this.audioItem = audioItem;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        outer.setPlayProgressBar();
        // startPlayer, which calls renewInfoDialog, runs here before the fields and hasTrackInfo
        // are set, which is the reverse of the order in the $17 listener.
        outer.startPlayer();
        outer.infoTitle = audioItem.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoYear = "";
        outer.infoGenre = "";
        outer.infoDescription = audioItem.description;
        outer.setTrackInfo();
        outer.hasTrackInfo = true;
        outer.showDialog(2);
    }
}
