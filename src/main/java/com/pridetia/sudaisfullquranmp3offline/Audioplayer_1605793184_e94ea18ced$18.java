/*
 * Shows the info dialog for one item with only its title and path, leaving artist, album, year and
 * comment empty.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605793184_e94ea18ced$18 implements Runnable {
    final Audioplayer_1605793184_e94ea18ced activity;
    final AudioItem item;

    Audioplayer_1605793184_e94ea18ced$18(final Audioplayer_1605793184_e94ea18ced activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audioplayer_1605793184_e94ea18ced.access$5300(activity);
        // Unlike the track info listener, this path calls access$5500 before the info fields are
        // filled and before showTrackInfo is set.
        Audioplayer_1605793184_e94ea18ced.access$5500(activity);
        activity.infoTitle = this.item.title;
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoYear = "";
        activity.infoComment = "";
        activity.infoFileName = this.item.path;
        Audioplayer_1605793184_e94ea18ced.access$5100(activity);
        activity.showTrackInfo = true;
        activity.showDialog(2);
    }
}
