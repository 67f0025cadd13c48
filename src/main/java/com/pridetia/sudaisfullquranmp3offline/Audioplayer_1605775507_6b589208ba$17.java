/*
 * Takes the track info fetched for one audio item, fills the activity's track-info fields and then
 * shows dialog 2. Title and description always come from the item, not from the fetched info.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775507_6b589208ba$17 implements TrackInfoListener {
    final Audioplayer_1605775507_6b589208ba activity;
    final AudioItem item;

    Audioplayer_1605775507_6b589208ba$17(Audioplayer_1605775507_6b589208ba activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        activity.removeDialog(3);
        Audioplayer_1605775507_6b589208ba.access$5300(activity);

        activity.trackInfoTitle = item.title;
        // A null result still leads to dialog 2, with artist, album and genre set to empty strings
        // instead of keeping values from a previous item.
        if (trackInfo != null) {
            activity.trackInfoArtist = trackInfo.artist;
            activity.trackInfoAlbum = trackInfo.album;
            activity.trackInfoGenre = trackInfo.genre;
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoGenre = "";
        }
        activity.trackInfoComment = "";
        activity.trackInfoDescription = item.description;
        Audioplayer_1605775507_6b589208ba.access$5100(activity);
        activity.showingTrackInfo = true;
        Audioplayer_1605775507_6b589208ba.access$5500(activity);
        activity.showDialog(2);
    }
}
