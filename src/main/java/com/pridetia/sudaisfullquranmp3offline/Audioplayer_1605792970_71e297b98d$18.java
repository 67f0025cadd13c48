/*
 * Runnable that shows dialog 2 for one AudioItem without any metadata lookup. Title and path come
 * from the item, and artist, album, genre and comment are set empty. Unlike the TrackInfoListener
 * in $17, it releases the media objects before filling the fields.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792970_71e297b98d$18 implements Runnable {
    final AudioItem val$item;
    final Audioplayer_1605792970_71e297b98d this$0;

    Audioplayer_1605792970_71e297b98d$18(Audioplayer_1605792970_71e297b98d audioplayer, AudioItem audioitem) {
        this.this$0 = audioplayer;
        this.val$item = audioitem;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        this.this$0._processTrackIdToPlay();
        this.this$0._releaseMediaObjects();
        this.this$0.trackTitle = this.val$item.title;
        this.this$0.trackArtist = "";
        this.this$0.trackAlbum = "";
        this.this$0.trackGenre = "";
        this.this$0.trackComment = "";
        this.this$0.trackPath = this.val$item.path;
        this.this$0._updateMessagesCache();
        this.this$0.showTrackInfo = true;
        this.this$0.showDialog(2);
    }
}
