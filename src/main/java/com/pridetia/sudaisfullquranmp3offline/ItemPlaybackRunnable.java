/*
 * Fills the activity's track-info fields from one AudioItem, taking title and path from the item
 * and blanking artist, album, year and comment. Before that it removes dialog 3 and calls two
 * static helpers on the activity; then it calls access$5100, marks the info ready and shows dialog
 * 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class ItemPlaybackRunnable implements Runnable {
    final AudioItem audioItem;
    final Audioplayer_1605775217_013ef1c753 activity;

    ItemPlaybackRunnable(Audioplayer_1605775217_013ef1c753 sudaisfullquranaudio, AudioItem item) {
        activity = sudaisfullquranaudio;
        audioItem = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audioplayer_1605775217_013ef1c753.access$5300(activity);
        Audioplayer_1605775217_013ef1c753.access$5500(activity);
        activity.trackInfoTitle = audioItem.title;
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoComment = "";
        activity.trackInfoPath = audioItem.path;
        Audioplayer_1605775217_013ef1c753.access$5100(activity);
        // Set only after every field is written and access$5100 has run, right before the dialog
        // opens.
        activity.trackInfoReady = true;
        activity.showDialog(2);
    }
}
