/*
 * Shows the track info dialog for one AudioItem with only its title and path filled in and the
 * other fields blank, after removing dialog 3. Unlike the TrackInfo-based handler, it calls
 * prepareTrackInfoDialog before the fields are set.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791595_d1ec22b1c2$18 implements Runnable {
    final Audioplayer_1605791595_d1ec22b1c2 outer;
    final AudioItem item;

    Audioplayer_1605791595_d1ec22b1c2$18(Audioplayer_1605791595_d1ec22b1c2 activity, AudioItem item) {
        outer = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        outer.clearTrackInfo();
        outer.prepareTrackInfoDialog();
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.infoPath = item.path;
        outer.updateTrackInfo();
        outer.infoDialogShown = true;
        outer.showDialog(2);
    }
}
