/*
 * Receives track info for one audio item, closes dialog 3, fills the activity's info fields from
 * the item and the result, then sets showTrackInfo and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605793184_e94ea18ced$17 implements TrackInfoListener {
    final Audioplayer_1605793184_e94ea18ced activity;
    final AudioItem item;

    Audioplayer_1605793184_e94ea18ced$17(final Audioplayer_1605793184_e94ea18ced activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        Audioplayer_1605793184_e94ea18ced.access$5300(activity);
        activity.infoTitle = this.item.title;
        // A null result still shows the dialog, with artist, album and year set to empty strings
        // instead of keeping values from an earlier track.
        if ((trackInfo == null)) {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoYear = "";
        } else {
            activity.infoArtist = trackInfo.artist;
            activity.infoAlbum = trackInfo.album;
            activity.infoYear = trackInfo.year;
        }
        // The comment is cleared on both paths, and the file name comes from the item's path, not
        // from the track info.
        activity.infoComment = "";
        activity.infoFileName = this.item.path;
        Audioplayer_1605793184_e94ea18ced.access$5100(activity);
        activity.showTrackInfo = true;
        Audioplayer_1605793184_e94ea18ced.access$5500(activity);
        activity.showDialog(2);
    }
}
