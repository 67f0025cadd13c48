/*
 * Track-info callback for one item: removes dialog 3, fills the activity's info fields from the
 * item's title and path and from the TrackInfo's artist, album and genre, sets showingTrackInfo
 * and shows dialog 2, with access$ calls in between.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774651_3da55bea81$17
implements TrackInfoListener {
    final Audioplayer_1605774651_3da55bea81 activity;
    final AudioItem item;

    Audioplayer_1605774651_3da55bea81$17(Audioplayer_1605774651_3da55bea81 activity, AudioItem audioItem) {
        this.activity = activity;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        Audioplayer_1605774651_3da55bea81.access$5300(this.activity);
        this.activity.infoTitle = this.item.title;
        // A null TrackInfo gives empty strings, so no value from an earlier track stays in these
        // fields.
        if (trackInfo != null) {
            this.activity.infoArtist = trackInfo.artist;
            this.activity.infoAlbum = trackInfo.album;
            this.activity.infoGenre = trackInfo.genre;
        } else {
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoGenre = "";
        }
        this.activity.infoExtra = "";
        this.activity.infoPath = this.item.path;
        Audioplayer_1605774651_3da55bea81.access$5100(this.activity);
        this.activity.showingTrackInfo = true;
        Audioplayer_1605774651_3da55bea81.access$5500(this.activity);
        this.activity.showDialog(2);
    }
}
