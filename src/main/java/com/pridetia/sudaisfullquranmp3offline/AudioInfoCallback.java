/*
 * Takes the metadata found for one audio item and copies it into the player's track fields, using
 * empty strings when none arrived. It then refreshes the track view, marks the track info ready
 * and swaps dialog 3 for dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class AudioInfoCallback implements TrackInfoListener {
    private final Audioplayer_1605790255_e0ec4e1414 outer;
    private final AudioItem item;

    AudioInfoCallback(Audioplayer_1605790255_e0ec4e1414 outerparam, AudioItem itemparam) {
        outer = outerparam;
        item = itemparam;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        outer.removeDialog(3);
        Audioplayer_1605790255_e0ec4e1414.resetTrackState(outer);
        outer.title = item.title;
        if (info != null) {
            outer.artist = info.artist;
            outer.album = info.album;
            outer.genre = info.genre;
        } else {
            outer.artist = "";
            outer.album = "";
            outer.genre = "";
        }
        // The year is never taken from the metadata and is blanked in both branches.
        outer.year = "";
        outer.url = item.path;
        Audioplayer_1605790255_e0ec4e1414.updateTrackView(outer);
        outer.trackInfoReady = true;
        Audioplayer_1605790255_e0ec4e1414.showTrackDetails(outer);
        outer.showDialog(2);
    }
}
