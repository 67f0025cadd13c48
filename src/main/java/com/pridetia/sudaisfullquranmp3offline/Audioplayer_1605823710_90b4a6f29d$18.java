/*
 * Shows the info dialog for one item when no track info can be read, using only the item's path
 * and description. It follows the same clear, fill, build and show steps as the track-info
 * listener. The difference is that the dialog is renewed before the fields are set.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605823710_90b4a6f29d$18 implements Runnable {
    final Audioplayer_1605823710_90b4a6f29d outer;
    final AudioItem item;

    Audioplayer_1605823710_90b4a6f29d$18(Audioplayer_1605823710_90b4a6f29d activity, AudioItem item) {

        outer = activity;
        this.item = item;

    }

    @Override
    public final void run() {

        // Fallback when no track info is available. Only the URL and description are filled in,
        // and the other fields are cleared so nothing from an earlier item is shown.
        outer.removeDialog(3);

        Audioplayer_1605823710_90b4a6f29d.access$5300(outer);

        Audioplayer_1605823710_90b4a6f29d.access$5500(outer);

        outer.infoUrl = item.path;
        outer.infoArtist = "";
        outer.infoTitle = "";
        outer.infoAlbum = "";
        outer.infoComment = "";
        outer.infoDescription = item.description;

        // Built only after all six fields are assigned, so the text reflects the cleared values.
        Audioplayer_1605823710_90b4a6f29d.access$5100(outer);

        outer.showingTrackInfo = true;
        outer.showDialog(2);

    }

}
