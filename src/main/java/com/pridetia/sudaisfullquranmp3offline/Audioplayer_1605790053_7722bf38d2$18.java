/*
 * Runnable that fills the activity's info fields with only the audio item's title and file name,
 * leaving artist, album, genre and comment empty, and shows dialog 2 after removing dialog 3.
 * Unlike the $17 listener, it calls access$5500 before the fields are filled.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790053_7722bf38d2$18
    implements Runnable {

    final Audioplayer_1605790053_7722bf38d2 this$0;
    final AudioItem audioItem;

    @Override
    public final void run() {
        this$0.removeDialog(3);
        Audioplayer_1605790053_7722bf38d2.access$5300(this$0);
        Audioplayer_1605790053_7722bf38d2.access$5500(this$0);
        this$0.infoTitle = audioItem.title;
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoGenre = "";
        this$0.infoComment = "";
        this$0.infoFileName = audioItem.path;
        Audioplayer_1605790053_7722bf38d2.access$5100(this$0);
        this$0.trackInfoLoaded = true;
        this$0.showDialog(2);
    }

    Audioplayer_1605790053_7722bf38d2$18(Audioplayer_1605790053_7722bf38d2 activity, AudioItem item) {
        this$0 = activity;
        audioItem = item;
    }
}
