/*
 * Track-info listener for one item. It removes dialog 3 and clears the text through access$5300.
 * It then copies the item's title and path and the result's artist, album and year into the
 * activity, and builds the text through access$5100. Finally it marks trackInfoReady, renews the
 * dialog through access$5500 and shows dialog 2. This player records the year where the other
 * player records the genre.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775217_013ef1c753$17 implements TrackInfoListener {

    final Audioplayer_1605775217_013ef1c753 activity;
    final AudioItem audioItem;

    Audioplayer_1605775217_013ef1c753$17(Audioplayer_1605775217_013ef1c753 sudaisfullquranaudio, AudioItem item) {
        activity = sudaisfullquranaudio;
        audioItem = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo track) {
        // Dialog 3 is removed before dialog 2 is shown.
        activity.removeDialog(3);
        Audioplayer_1605775217_013ef1c753.access$5300(activity);
        activity.trackInfoTitle = audioItem.title;
        if (track != null) {
            activity.trackInfoArtist = track.artist;
            activity.trackInfoAlbum = track.album;
            activity.trackInfoYear = track.year;
        } else {
            // A null result blanks all three fields, so nothing left over from an earlier item is
            // shown.
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // The comment is always cleared, whether or not track info arrived.
        activity.trackInfoComment = "";
        activity.trackInfoPath = audioItem.path;
        Audioplayer_1605775217_013ef1c753.access$5100(activity);
        // Only this listener sets the flag, and nothing shown sets it back to false.
        activity.trackInfoReady = true;
        Audioplayer_1605775217_013ef1c753.access$5500(activity);
        // All trackInfo fields are set before this so the dialog reads them.
        activity.showDialog(2);
    }
}
