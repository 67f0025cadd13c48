/*
 * Fallback for one audio item that fills the outer player's metadata with only the item's path and
 * title, leaving the other fields empty, then marks the info as loaded and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774206_a44718447d$18 implements Runnable {
    final Audioplayer_1605774206_a44718447d outer;
    final AudioItem item;

    Audioplayer_1605774206_a44718447d$18(Audioplayer_1605774206_a44718447d outer, AudioItem item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Audioplayer_1605774206_a44718447d.access$5300(outer);
        // Unlike the track-info callback, access$5500 runs here before the fields are set and
        // before access$5100.
        Audioplayer_1605774206_a44718447d.access$5500(outer);
        outer.fileName = item.path;
        outer.artist = "";
        outer.album = "";
        outer.genre = "";
        outer.composer = "";
        outer.title = item.title;
        Audioplayer_1605774206_a44718447d.access$5100(outer);
        outer.infoLoaded = true;
        outer.showDialog(2);
    }
}
