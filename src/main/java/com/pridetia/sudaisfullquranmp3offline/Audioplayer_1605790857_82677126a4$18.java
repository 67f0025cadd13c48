/*
 * A Runnable that shows the info dialog for one item with only its title and path, leaving artist,
 * album, year and comment empty. Unlike the TrackInfo callback, it calls access$5500 before the
 * fields are filled and infoReady is set.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790857_82677126a4$18 implements Runnable {
    final AudioItem item;
    final Audioplayer_1605790857_82677126a4 activity;

    Audioplayer_1605790857_82677126a4$18(Audioplayer_1605790857_82677126a4 activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audioplayer_1605790857_82677126a4.access$5300(this.activity);
        Audioplayer_1605790857_82677126a4.access$5500(this.activity);
        this.activity.infoTitle = this.item.title;
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoYear = "";
        this.activity.infoComment = "";
        this.activity.infoUrl = this.item.path;
        Audioplayer_1605790857_82677126a4.access$5100(this.activity);
        this.activity.infoReady = true;
        this.activity.showDialog(2);
    }
}
