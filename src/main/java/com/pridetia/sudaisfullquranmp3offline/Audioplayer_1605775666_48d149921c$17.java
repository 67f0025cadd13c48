/*
 * Track-info callback for one audio item: it removes dialog 3, fills the activity's track fields
 * and then shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775666_48d149921c$17 implements TrackInfoListener {

    Audioplayer_1605775666_48d149921c$17(Audioplayer_1605775666_48d149921c this$1, AudioItem audioitem) {
        this$0 = this$1;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        this$0.removeDialog(3);
        Audioplayer_1605775666_48d149921c.access$5300(this$0);
        this$0.trackTitle = item.title;
        // A null TrackInfo still shows the dialog, with artist, album and year blank; title and
        // path always come from the item.
        if (trackinfo != null) {
            this$0.trackArtist = trackinfo.artist;
            this$0.trackAlbum = trackinfo.album;
            this$0.trackYear = trackinfo.year;
        } else {
            this$0.trackArtist = "";
            this$0.trackAlbum = "";
            this$0.trackYear = "";
        }
        this$0.trackComment = "";
        this$0.trackPath = item.path;
        Audioplayer_1605775666_48d149921c.access$5100(this$0);
        // trackInfoShown is set before showDialog, so the flag is already true when the dialog
        // appears.
        this$0.trackInfoShown = true;
        Audioplayer_1605775666_48d149921c.access$5500(this$0);
        this$0.showDialog(2);
    }

    final Audioplayer_1605775666_48d149921c this$0;
    final AudioItem item;
}
