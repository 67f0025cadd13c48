/*
 * When track info arrives for an item, removes dialog 3 and fills the activity's track fields from
 * the item and the info. It then marks the info as loaded and shows dialog 2, calling access$5300,
 * access$5100 and access$5500 in between.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824758_55ba2ec4bb$17 implements TrackInfoListener {

    final Audioplayer_1605824758_55ba2ec4bb this$0;
    final AudioItem item;

    Audioplayer_1605824758_55ba2ec4bb$17(Audioplayer_1605824758_55ba2ec4bb activity, AudioItem item) {
        this.this$0 = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.this$0.removeDialog(3);
        Audioplayer_1605824758_55ba2ec4bb.access$5300(this.this$0);
        this.this$0.trackTitle = this.item.title;
        if(trackInfo != null) {
            this.this$0.trackArtist = trackInfo.artist;
            this.this$0.trackAlbum = trackInfo.album;
            this.this$0.trackGenre = trackInfo.genre;
        } else {
            this.this$0.trackArtist = "";
            this.this$0.trackAlbum = "";
            this.this$0.trackGenre = "";
        }

        this.this$0.trackComment = "";
        this.this$0.trackLocation = this.item.path;
        Audioplayer_1605824758_55ba2ec4bb.access$5100(this.this$0);
        this.this$0.trackInfoLoaded = true;
        Audioplayer_1605824758_55ba2ec4bb.access$5500(this.this$0);
        this.this$0.showDialog(2);
    }
}
