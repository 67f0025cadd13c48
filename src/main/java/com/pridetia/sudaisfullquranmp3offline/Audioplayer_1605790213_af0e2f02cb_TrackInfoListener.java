/*
 * Receives track info for one AudioItem, then removes the owner's dialog 3 and shows dialog 2 with
 * the result. The title and path come from the item, and the artist, album and year come from the
 * TrackInfo. The image URL is always cleared.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790213_af0e2f02cb_TrackInfoListener implements TrackInfoListener {
    final Audioplayer_1605790213_af0e2f02cb owner;
    final AudioItem item;

    Audioplayer_1605790213_af0e2f02cb_TrackInfoListener(Audioplayer_1605790213_af0e2f02cb owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        owner.removeDialog(3);
        Audioplayer_1605790213_af0e2f02cb.resetTrackState(owner);
        owner.trackName = item.title;
        // A null TrackInfo still opens the dialog, with the three fields left as empty strings
        // instead of failing.
        if (trackInfo != null) {
            owner.reciter = trackInfo.artist;
            owner.album = trackInfo.album;
            // The TrackInfo year is stored in the owner's duration field, and that field is what
            // appears in its place.
            owner.duration = trackInfo.year;
        } else {
            owner.reciter = "";
            owner.album  = "";
            owner.duration = "";
        }
        owner.imageUrl = "";
        owner.trackPath = item.path;
        // Unlike the dialog runnable, this calls prepareTrackDialog after the fields are
        // refreshed, just before the dialog is shown.
        Audioplayer_1605790213_af0e2f02cb.refreshTrackFields(owner);
        owner.showDetails = true;
        Audioplayer_1605790213_af0e2f02cb.prepareTrackDialog(owner);
        owner.showDialog(2);
    }
}
