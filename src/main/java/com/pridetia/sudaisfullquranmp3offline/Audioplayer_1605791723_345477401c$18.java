/*
 * Fills the activity's fields for one AudioItem from the item alone, with artist, album and
 * publisher blank, then marks the info ready and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791723_345477401c$18 implements Runnable {
    final Audioplayer_1605791723_345477401c outer;
    final AudioItem item;

    Audioplayer_1605791723_345477401c$18(Audioplayer_1605791723_345477401c activity,
                                         AudioItem audioItem)
    {
        this.outer = activity;
        this.item = audioItem;
    }

    @Override
    public final void run()
    {
        this.outer.removeDialog(3);

        Audioplayer_1605791723_345477401c.access$5300(this.outer);
        // Here access$5500 runs before the fields are filled and infoReady is set, the reverse of
        // the order in $17.
        Audioplayer_1605791723_345477401c.access$5500(this.outer);

        this.outer.name = this.item.title;
        this.outer.artist = "";
        this.outer.album = "";
        this.outer.publisher = "";
        this.outer.path = "";
        this.outer.url = this.item.path;

        Audioplayer_1605791723_345477401c.access$5100(this.outer);

        this.outer.infoReady = true;

        this.outer.showDialog(2);
    }
}
