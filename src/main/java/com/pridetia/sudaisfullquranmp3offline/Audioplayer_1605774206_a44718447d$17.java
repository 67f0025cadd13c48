/*
 * Track-info callback for one audio item. It removes dialog 3, fills the outer player's metadata
 * fields from the item and the returned TrackInfo, marks the info as loaded and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774206_a44718447d$17 implements TrackInfoListener {
    final Audioplayer_1605774206_a44718447d outer;
    final AudioItem item;

    Audioplayer_1605774206_a44718447d$17(Audioplayer_1605774206_a44718447d outer, AudioItem item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        outer.removeDialog(3);
        Audioplayer_1605774206_a44718447d.access$5300(outer);
        outer.fileName = item.path;
        if (trackInfo != null) {
            outer.artist = trackInfo.artist;
            outer.album = trackInfo.album;
            outer.genre = trackInfo.genre;
        }
        else {
            // With no TrackInfo, the chained assignment sets artist, album and genre all to the
            // empty string.
            String str = outer.artist = "";
            outer.album = str;
            outer.genre = str;
        }
        // Cleared in both branches, since TrackInfo supplies no composer here.
        outer.composer = "";
        outer.title = item.title;
        Audioplayer_1605774206_a44718447d.access$5100(outer);
        outer.infoLoaded = true;
        Audioplayer_1605774206_a44718447d.access$5500(outer);
        outer.showDialog(2);
    }
}
