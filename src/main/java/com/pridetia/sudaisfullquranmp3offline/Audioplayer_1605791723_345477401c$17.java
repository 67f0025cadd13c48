/*
 * Applies fetched track info for one AudioItem to the activity's fields, marks the info ready, and
 * then swaps dialog 3 for dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791723_345477401c$17 implements TrackInfoListener {
    final Audioplayer_1605791723_345477401c outer;
    final AudioItem item;

    Audioplayer_1605791723_345477401c$17(Audioplayer_1605791723_345477401c activity,
                                         AudioItem audioItem)
    {
        this.outer = activity;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        this.outer.removeDialog(3);

        Audioplayer_1605791723_345477401c.access$5300(this.outer);

        this.outer.name = this.item.title;

        // Without track info, artist, album and publisher are blanked rather than left over from
        // an earlier track; trackInfo.year goes into publisher.
        if (trackInfo != null)
        {
            this.outer.artist = trackInfo.artist;
            this.outer.album = trackInfo.album;
            this.outer.publisher = trackInfo.year;
        }
        else
        {
            this.outer.artist = "";
            this.outer.album = "";
            this.outer.publisher = "";
        }

        // The item's path goes into url, while path is emptied.
        this.outer.path = "";
        this.outer.url = this.item.path;

        Audioplayer_1605791723_345477401c.access$5100(this.outer);

        this.outer.infoReady = true;

        Audioplayer_1605791723_345477401c.access$5500(this.outer);
        this.outer.showDialog(2);
    }
}
