/*
 * Receives track info for one audio item, fills the activity's info fields and shows dialog 2
 * after removing dialog 3. Title and file name always come from the item; artist, album and genre
 * come from trackinfo or become empty strings when it is null, and the comment is always empty.
 * trackInfoLoaded is set true before access$5500 runs and the dialog is shown.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790053_7722bf38d2$17 implements TrackInfoListener {

    final Audioplayer_1605790053_7722bf38d2 this$0;
    final AudioItem audioItem;

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        this$0.removeDialog(3);
        Audioplayer_1605790053_7722bf38d2.access$5300(this$0);
        this$0.infoTitle = audioItem.title;
        if (trackinfo != null) {
            this$0.infoArtist = trackinfo.artist;
            this$0.infoAlbum = trackinfo.album;
            this$0.infoGenre = trackinfo.genre;
        } else {
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoGenre = "";
        }
        this$0.infoComment = "";
        this$0.infoFileName = audioItem.path;
        Audioplayer_1605790053_7722bf38d2.access$5100(this$0);
        this$0.trackInfoLoaded = true;
        Audioplayer_1605790053_7722bf38d2.access$5500(this$0);
        this$0.showDialog(2);
    }

    Audioplayer_1605790053_7722bf38d2$17(Audioplayer_1605790053_7722bf38d2 activity, AudioItem item) {
        this$0 = activity;
        audioItem = item;
    }
}
