/*
 * Fills the outer player's info fields for one item from a track-info result, then shows dialog 2.
 * It removes dialog 3 first, takes title and path from the item, and sets comment to empty.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792742_a6922585f0$17 implements TrackInfoListener {
    final Audioplayer_1605792742_a6922585f0 this$0;

    final AudioItem val$item;

    Audioplayer_1605792742_a6922585f0$17(Audioplayer_1605792742_a6922585f0 fullquranplayer, AudioItem audioitem) {
        this$0 = fullquranplayer;
        val$item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {
        this$0.removeDialog(3);
        Audioplayer_1605792742_a6922585f0.access$5300(this$0);
        this$0.infoTitle = val$item.title;
        // A null result leaves artist, album and year as empty strings rather than values from the
        // previous item.
        if(trackinfo != null) {
            this$0.infoArtist = trackinfo.artist;
            this$0.infoAlbum = trackinfo.album;
            this$0.infoYear = trackinfo.year;
        } else {
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoYear = "";
        }
        this$0.infoComment ="";
        this$0.infoPath = val$item.path;
        Audioplayer_1605792742_a6922585f0.access$5100(this$0);
        // infoLoaded is set before the dialog opens, so dialog 2 sees complete fields.
        this$0.infoLoaded = true;
        Audioplayer_1605792742_a6922585f0.access$5500(this$0);
        this$0.showDialog(2);
    }
}
