/*
 * Fills the activity's track-info fields for one item when track info arrives, then shows the info
 * dialog. The order matters: the old text is cleared and dialog 3 removed, the fields are set, and
 * the info text is built from them. Only then is the dialog renewed and dialog 2 shown.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605823710_90b4a6f29d$17 implements TrackInfoListener {
    final Audioplayer_1605823710_90b4a6f29d outer;
    final AudioItem item;

    Audioplayer_1605823710_90b4a6f29d$17(Audioplayer_1605823710_90b4a6f29d activity, AudioItem item) {

        outer = activity;
        this.item = item;

    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo) {

        // Dialog 3 is removed before dialog 2 is shown.
        outer.removeDialog(3);

        Audioplayer_1605823710_90b4a6f29d.access$5300(outer);

        // The URL always comes from the item's path, whatever the track info holds.
        outer.infoUrl = item.path;

        // A null result clears artist, title and album, so values from an earlier item are not
        // shown.
        if (trackinfo != null) {

            outer.infoArtist = trackinfo.artist;
            outer.infoTitle = trackinfo.title;
            outer.infoAlbum = trackinfo.album;

        } else {

            outer.infoArtist = "";
            outer.infoTitle = "";
            outer.infoAlbum = "";

        }

        // The comment field is always empty on this path, with or without track info.
        outer.infoComment = "";
        outer.infoDescription = item.description;

        Audioplayer_1605823710_90b4a6f29d.access$5100(outer);

        // Set before showDialog(2).
        outer.showingTrackInfo = true;

        Audioplayer_1605823710_90b4a6f29d.access$5500(outer);

        outer.showDialog(2);

    }

}
