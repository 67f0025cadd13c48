/*
 * Shows dialog 2 for one audio item without any fetched track info: it closes dialog 3, takes
 * title and description from the item and sets every other field to an empty string.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775507_6b589208ba$18 implements Runnable {
    final Audioplayer_1605775507_6b589208ba activity;
    final AudioItem item;

    Audioplayer_1605775507_6b589208ba$18(Audioplayer_1605775507_6b589208ba activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audioplayer_1605775507_6b589208ba.access$5300(activity);
        // Here access$5500 runs before the fields are filled, while the listener in $17 calls it
        // after showingTrackInfo is set.
        Audioplayer_1605775507_6b589208ba.access$5500(activity);

        activity.trackInfoTitle = item.title;
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoGenre = "";
        activity.trackInfoComment = "";
        activity.trackInfoDescription = item.description;
        Audioplayer_1605775507_6b589208ba.access$5100(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
