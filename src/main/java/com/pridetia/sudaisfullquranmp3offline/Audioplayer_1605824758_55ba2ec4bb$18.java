/*
 * Runs the same field update as the track-info listener, but with no info: only title and location
 * come from the item, and every other track field is set empty. Here access$5500 runs before the
 * fields are set, not after trackInfoLoaded.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824758_55ba2ec4bb$18 implements Runnable {

    final Audioplayer_1605824758_55ba2ec4bb this$0;
    final AudioItem item;

    Audioplayer_1605824758_55ba2ec4bb$18(Audioplayer_1605824758_55ba2ec4bb activity, AudioItem item) {
        this.this$0 = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Audioplayer_1605824758_55ba2ec4bb.access$5300(this.this$0);
        Audioplayer_1605824758_55ba2ec4bb.access$5500(this.this$0);
        this.this$0.trackTitle = this.item.title;
        this.this$0.trackArtist = "";
        this.this$0.trackAlbum = "";
        this.this$0.trackGenre = "";
        this.this$0.trackComment = "";
        this.this$0.trackLocation = this.item.path;
        Audioplayer_1605824758_55ba2ec4bb.access$5100(this.this$0);
        this.this$0.trackInfoLoaded = true;
        this.this$0.showDialog(2);
    }
}
