/*
 * Runnable for one AudioItem that opens dialog 2 showing only the item's title and path, with
 * artist, album, year and comment left empty. It repeats the steps of the TrackInfo callback's
 * null case, except that access$5500 runs before the fields are set rather than after.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791758_5977cf3609$18 implements Runnable
{
    final Audioplayer_1605791758_5977cf3609 outer;
    final AudioItem item;

    Audioplayer_1605791758_5977cf3609$18(final Audioplayer_1605791758_5977cf3609 outer, final AudioItem item) {
        super();
        this.outer = outer;
        this.item = item;
    }

    @Override
    public final void run() {
        this.outer.removeDialog(3);
        Audioplayer_1605791758_5977cf3609.access$5300(this.outer);
        Audioplayer_1605791758_5977cf3609.access$5500(this.outer);
        this.outer.infoTitle = this.item.title;
        final Audioplayer_1605791758_5977cf3609 outer = this.outer;
        // One empty string is shared by all four cleared fields.
        final String empty = "";
        outer.infoArtist = empty;
        this.outer.infoAlbum = empty;
        this.outer.infoYear = empty;
        this.outer.infoComment = empty;
        this.outer.infoPath = this.item.path;
        Audioplayer_1605791758_5977cf3609.access$5100(this.outer);
        this.outer.showTrackInfo = true;
        this.outer.showDialog(2);
    }
}
