/*
 * Runnable that fills the activity's track fields for one audio item without any track info, marks
 * them ready and swaps dialog 3 for dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825055_6874cbf29e$18 implements Runnable {
    final Audioplayer_1605825055_6874cbf29e activity;
    final AudioItem item;

    Audioplayer_1605825055_6874cbf29e$18(Audioplayer_1605825055_6874cbf29e activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audioplayer_1605825055_6874cbf29e.access$5300(activity);
        Audioplayer_1605825055_6874cbf29e.access$5500(activity);
        activity.trackTitle = this.item.title;
        // With no info source, artist, album, genre and comment are set empty; only the title and
        // description come from the item.
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.trackGenre = "";
        activity.trackComment = "";
        activity.trackDescription = this.item.description;
        Audioplayer_1605825055_6874cbf29e.access$5100(activity);
        activity.trackInfoReady = true;
        activity.showDialog(2);
    }
}
