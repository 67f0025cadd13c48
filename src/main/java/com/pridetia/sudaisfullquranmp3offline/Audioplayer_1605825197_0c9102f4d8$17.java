/*
 * Receives the track info for one audio item: it removes dialog 3, finishes track-info loading on
 * the activity, fills the activity's track-info fields from the item and the returned info, then
 * prepares and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825197_0c9102f4d8$17 implements TrackInfoListener {
    final Audioplayer_1605825197_0c9102f4d8 activity;
    final AudioItem audioItem;
    Audioplayer_1605825197_0c9102f4d8$17(Audioplayer_1605825197_0c9102f4d8 activity, AudioItem audioItem) {
        this.activity = activity;
        this.audioItem = audioItem;
    }

    @Override
    public void onTrackInfo(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        Audioplayer_1605825197_0c9102f4d8.finishTrackInfoLoading(this.activity);
        this.activity.trackInfoTitle = this.audioItem.title;
        // A null result still produces a dialog, with blank artist, album and year; title and
        // description always come from the audio item.
        if(trackInfo == null) {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        else {
            this.activity.trackInfoArtist = trackInfo.artist;
            this.activity.trackInfoAlbum = trackInfo.album;
            this.activity.trackInfoYear = trackInfo.year;
        }
        this.activity.trackInfoNotes = "";
        this.activity.trackInfoDescription = this.audioItem.description;
        Audioplayer_1605825197_0c9102f4d8.updateTrackInfo(this.activity);
        // The ready flag is set before prepareTrackInfoDialog and showDialog run, so both see
        // complete fields.
        this.activity.trackInfoReady = true;
        Audioplayer_1605825197_0c9102f4d8.prepareTrackInfoDialog(this.activity);
        this.activity.showDialog(2);
    }
}
