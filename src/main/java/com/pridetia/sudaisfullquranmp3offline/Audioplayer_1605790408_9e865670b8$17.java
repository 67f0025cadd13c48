/*
 * Applies fetched track info for one item to the activity. It closes dialog 3, fills the track
 * fields from the item's title and path and the info's artist, album and year, then opens dialog
 * 2. All field writes come before access$5100, so the fields are set before buildInfoText runs.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Fills the activity's track fields for one item and switches from dialog 3 to dialog 2.
 */
final class Audioplayer_1605790408_9e865670b8$17 implements TrackInfoListener {

    final Audioplayer_1605790408_9e865670b8 activity;

    final AudioItem audioItem;

    Audioplayer_1605790408_9e865670b8$17(Audioplayer_1605790408_9e865670b8 mediaPlayerDemo, AudioItem audioItem) {
        this.activity = mediaPlayerDemo;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        Audioplayer_1605790408_9e865670b8.access$5300(this.activity);
        this.activity.trackTitle = this.audioItem.title;

        // Without track info, artist, album and year are blanked so values from an earlier track
        // are not shown.
        if (trackInfo != null) {
            this.activity.trackArtist = trackInfo.artist;
            this.activity.trackAlbum = trackInfo.album;
            this.activity.trackYear = trackInfo.year;
        } else {
            this.activity.trackArtist = "";
            this.activity.trackAlbum = "";
            this.activity.trackYear = "";
        }

        // The comment is always cleared.
        this.activity.trackComment = "";
        this.activity.trackPath = this.audioItem.path;
        Audioplayer_1605790408_9e865670b8.access$5100(this.activity);
        // showTrackInfo is set before renewInfoDialog runs and before dialog 2 is shown.
        this.activity.showTrackInfo = true;
        Audioplayer_1605790408_9e865670b8.access$5500(this.activity);
        this.activity.showDialog(2);
    }
}
