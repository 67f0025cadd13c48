/*
 * Fills the activity's track fields for one audio item from received track info, marks them ready
 * and swaps dialog 3 for dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825055_6874cbf29e$17 implements TrackInfoListener {
    final Audioplayer_1605825055_6874cbf29e activity;
    final AudioItem item;

    Audioplayer_1605825055_6874cbf29e$17(Audioplayer_1605825055_6874cbf29e activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        Audioplayer_1605825055_6874cbf29e.access$5300(this.activity);
        activity.trackTitle = this.item.title;
        // A null trackInfo leaves artist, album and genre empty rather than failing, so dialog 2
        // still appears.
        if (trackInfo != null) {
            activity.trackArtist = trackInfo.artist;
            activity.trackAlbum = trackInfo.album;
            activity.trackGenre = trackInfo.genre;
        } else {
            activity.trackArtist = "";
            activity.trackAlbum = "";
            activity.trackGenre = "";
        }

        // The comment is cleared each time; title and description come from the item, not from
        // trackInfo.
        activity.trackComment = "";
        activity.trackDescription = this.item.description;
        Audioplayer_1605825055_6874cbf29e.access$5100(this.activity);
        activity.trackInfoReady = true;
        Audioplayer_1605825055_6874cbf29e.access$5500(this.activity);
        activity.showDialog(2);
    }
}
