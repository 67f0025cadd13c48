/*
 * Track-info callback for one AudioItem that removes dialog 3, fills the player's info fields from
 * the item and the returned TrackInfo, marks the info ready and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605823595_0c2dadb49a$17
    implements TrackInfoListener
{
    final Audioplayer_1605823595_0c2dadb49a this$0;
    final AudioItem val$item;

    Audioplayer_1605823595_0c2dadb49a$17(Audioplayer_1605823595_0c2dadb49a audioplayer_1605823595_0c2dadb49a, AudioItem audioitem)
    {
        this$0 = audioplayer_1605823595_0c2dadb49a;
        val$item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        this$0.removeDialog(3);
        Audioplayer_1605823595_0c2dadb49a.access$5300(this$0);
        this$0.infoTitle = val$item.title;
        // A null TrackInfo leaves artist, album and year as empty strings rather than null; title
        // and location always come from the item.
        if(trackinfo != null)
        {
            this$0.infoArtist = trackinfo.artist;
            this$0.infoAlbum = trackinfo.album;
            this$0.infoYear = trackinfo.year;
        } else
        {
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoYear = "";
        }
        this$0.infoComment = "";
        this$0.infoLocation = val$item.path;
        Audioplayer_1605823595_0c2dadb49a.access$5100(this$0);
        // trackInfoReady is set only after every info field is filled, and before access$5500 and
        // showDialog(2) run.
        this$0.trackInfoReady = true;
        Audioplayer_1605823595_0c2dadb49a.access$5500(this$0);
        this$0.showDialog(2);
    }
}
