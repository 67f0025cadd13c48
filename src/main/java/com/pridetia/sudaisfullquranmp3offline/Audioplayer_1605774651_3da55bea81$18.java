/*
 * Shows dialog 2 for one item with only its title and path, clearing artist, album, genre and
 * extra. The fields end as in $17 with a null TrackInfo, but access$5500 runs before the fields
 * are set rather than after.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774651_3da55bea81$18
implements Runnable {
    final Audioplayer_1605774651_3da55bea81 activity;
    final AudioItem item;

    Audioplayer_1605774651_3da55bea81$18(Audioplayer_1605774651_3da55bea81 activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audioplayer_1605774651_3da55bea81.access$5300(this.activity);
        Audioplayer_1605774651_3da55bea81.access$5500(this.activity);
        this.activity.infoTitle = this.item.title;
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoGenre = "";
        this.activity.infoExtra = "";
        this.activity.infoPath = this.item.path;
        Audioplayer_1605774651_3da55bea81.access$5100(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
