/*
 * A track info callback for one audio item. It removes dialog 3, calls access$5300, and fills the
 * activity's info fields from the item and the returned TrackInfo. It then calls access$5100, sets
 * infoReady, calls access$5500 and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790857_82677126a4$17 implements TrackInfoListener {
    final AudioItem item;
    final Audioplayer_1605790857_82677126a4 activity;

    Audioplayer_1605790857_82677126a4$17(Audioplayer_1605790857_82677126a4 activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        Audioplayer_1605790857_82677126a4.access$5300(this.activity);
        this.activity.infoTitle = this.item.title;
        if (trackInfo != null) {
            this.activity.infoArtist = trackInfo.artist;
            this.activity.infoAlbum = trackInfo.album;
            this.activity.infoYear = trackInfo.year;
        } else {
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoYear = "";
        }
        this.activity.infoComment = "";
        this.activity.infoUrl = this.item.path;
        Audioplayer_1605790857_82677126a4.access$5100(this.activity);
        this.activity.infoReady = true;
        Audioplayer_1605790857_82677126a4.access$5500(this.activity);
        this.activity.showDialog(2);
    }
}
