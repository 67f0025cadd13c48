/*
 * Handles the track info result for one AudioItem by replacing the activity's info fields and then
 * showing dialog 2 after removing dialog 3. The title and path come from the item, while the
 * artist, album and genre come from the TrackInfo when one is given and are left blank when it is
 * null.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791595_d1ec22b1c2$17 implements TrackInfoListener {
    final Audioplayer_1605791595_d1ec22b1c2 outer;
    final AudioItem item;

    Audioplayer_1605791595_d1ec22b1c2$17(Audioplayer_1605791595_d1ec22b1c2 activity, AudioItem item) {
        outer = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        outer.removeDialog(3);
        outer.clearTrackInfo();
        outer.infoTitle = item.title;
        // When trackInfo is null the fields are set to blank values rather than keeping those of
        // an earlier track.
        if (null != trackInfo) {
            outer.infoArtist = trackInfo.artist;
            outer.infoAlbum = trackInfo.album;
            outer.infoGenre = trackInfo.genre;
        }
        else {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoGenre = "";
        }
        outer.infoComment = "";
        outer.infoPath = item.path;
        // The fields are pushed with updateTrackInfo and the dialog prepared before showDialog, so
        // the dialog shows the new values.
        outer.updateTrackInfo();
        outer.infoDialogShown = true;
        outer.prepareTrackInfoDialog();
        outer.showDialog(2);
    }
}
