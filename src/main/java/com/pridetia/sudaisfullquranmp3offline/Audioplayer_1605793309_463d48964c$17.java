/*
 * Track-info callback the activity creates for each audio item; it copies the item's title and
 * path, plus any artist, album and genre, into the activity's fields, which getTrackInfo returns
 * in the order title, imageUrl, artist, album, genre, subtitle.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605793309_463d48964c$17 implements TrackInfoListener
{
    /**
     * Closes dialog 3 and fills the metadata from the item and the track info. It then marks the
     * data ready and shows dialog 2.
     */
    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        this$0.removeDialog(3);
        // The info text is cleared before any field changes and rebuilt by access$5100 only after
        // all are set, so it never mixes old and new values.
        Audioplayer_1605793309_463d48964c.access$5300(this$0);
        this$0.title = val$audioItem.title;
        // When trackinfo is null, artist, album and genre become empty strings rather than null.
        if(trackinfo != null)
        {
            this$0.artist = trackinfo.artist;
            this$0.album = trackinfo.album;
            this$0.genre = trackinfo.genre;
        } else
        {
            this$0.artist = "";
            this$0.album = "";
            this$0.genre = "";
        }
        // subtitle is always cleared. title and imageUrl always come from the item, never from
        // trackinfo.
        this$0.subtitle = "";
        this$0.imageUrl = val$audioItem.path;
        Audioplayer_1605793309_463d48964c.access$5100(this$0);
        this$0.dataReady = true;
        Audioplayer_1605793309_463d48964c.access$5500(this$0);
        this$0.showDialog(2);
    }

    final Audioplayer_1605793309_463d48964c this$0;
    final AudioItem val$audioItem;

    Audioplayer_1605793309_463d48964c$17(Audioplayer_1605793309_463d48964c activity, AudioItem audioitem)
    {
        this$0 = activity;
        val$audioItem = audioitem;
    }
}
