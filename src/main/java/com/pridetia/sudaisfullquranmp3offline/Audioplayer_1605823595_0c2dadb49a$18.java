/*
 * Runnable that removes dialog 3, fills the player's info fields for one AudioItem with only its
 * title and path, leaving the rest empty, then marks the info ready and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605823595_0c2dadb49a$18
    implements Runnable
{
    final Audioplayer_1605823595_0c2dadb49a this$0;
    final AudioItem val$item;

    Audioplayer_1605823595_0c2dadb49a$18(Audioplayer_1605823595_0c2dadb49a audioplayer_1605823595_0c2dadb49a, AudioItem audioitem)
    {
        this$0 = audioplayer_1605823595_0c2dadb49a;
        val$item = audioitem;
    }

    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        Audioplayer_1605823595_0c2dadb49a.access$5300(this$0);
        // Unlike the TrackInfo callback, access$5500 runs here before the fields are filled and
        // before trackInfoReady is set.
        Audioplayer_1605823595_0c2dadb49a.access$5500(this$0);
        this$0.infoTitle = val$item.title;
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoYear = "";
        this$0.infoComment = "";
        this$0.infoLocation = val$item.path;
        Audioplayer_1605823595_0c2dadb49a.access$5100(this$0);
        this$0.trackInfoReady = true;
        this$0.showDialog(2);
    }
}
