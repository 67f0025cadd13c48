/*
 * Fills the activity's info fields for one AudioItem with only its title and path, blanks the rest
 * and shows dialog 2. It takes the same steps as the TrackInfoListener given no info, except that
 * access$5500 runs before the fields are set.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774847_c288550c85$18 implements Runnable {
    final Audioplayer_1605774847_c288550c85 outer;
    final AudioItem item;

    Audioplayer_1605774847_c288550c85$18(final Audioplayer_1605774847_c288550c85 audioPlayerActivity, final AudioItem item) {
        this.outer = audioPlayerActivity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.outer.removeDialog(3);
        Audioplayer_1605774847_c288550c85.access$5300(this.outer);
        Audioplayer_1605774847_c288550c85.access$5500(this.outer);
        this.outer.infoTitle = this.item.title;
        this.outer.infoArtist = "";
        this.outer.infoAlbum = "";
        this.outer.infoYear = "";
        this.outer.infoComment = "";
        this.outer.infoPath = this.item.path;
        Audioplayer_1605774847_c288550c85.access$5100(this.outer);
        this.outer.trackInfoRequested = true;
        this.outer.showDialog(2);
    }
}
