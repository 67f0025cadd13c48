/*
 * Fills the player's track fields for one audio item when there is no metadata: title and path
 * come from the item, and artist, album, genre and year are blanked. It then refreshes the view,
 * marks the info ready and swaps dialog 3 for dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class ShowAudioTrackRunnable implements Runnable {
    private final Audioplayer_1605790255_e0ec4e1414 outer;
    private final AudioItem item;

    ShowAudioTrackRunnable(Audioplayer_1605790255_e0ec4e1414 outerparam, AudioItem itemparam) {
        outer = outerparam;
        item = itemparam;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Audioplayer_1605790255_e0ec4e1414.resetTrackState(outer);
        // Here showTrackDetails runs before the fields are set, whereas the metadata callback
        // calls it after updateTrackView.
        Audioplayer_1605790255_e0ec4e1414.showTrackDetails(outer);
        outer.title = item.title;
        outer.artist = "";
        outer.album ="";
        outer.genre = "";
        outer.year = "";
        outer.url = item.path;
        Audioplayer_1605790255_e0ec4e1414.updateTrackView(outer);
        outer.trackInfoReady = true;
        outer.showDialog(2);
    }
}
