/*
 * Runs for an AudioItem that has no track info. It closes dialog 3, fills the player's info fields
 * from the item's title and description alone, rebuilds the info text and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825289_31eba3c139$18 implements Runnable
{
    final Audioplayer_1605825289_31eba3c139 player;
    final AudioItem item;

    Audioplayer_1605825289_31eba3c139$18(Audioplayer_1605825289_31eba3c139 this$0, AudioItem item1)
    {
        player = this$0;
        item = item1;
    }

    @Override
    public final void run()
    {
        // Fallback when no track info is available: only the item's title and description are
        // filled in.
        player.removeDialog(3);
        Audioplayer_1605825289_31eba3c139.access$5300(player);
        // Unlike the track-info callback, renewInfoDialog runs here before the fields are filled
        // and before trackInfoReady is set.
        Audioplayer_1605825289_31eba3c139.access$5500(player);
        player.infoTitle = item.title;
        player.infoArtist = "";
        player.infoAlbum = "";
        player.infoYear = "";
        player.infoDetails = "";
        player.infoDescription = item.description;
        Audioplayer_1605825289_31eba3c139.access$5100(player);
        // Set before showDialog(2), as in the info callback.
        player.trackInfoReady = true;
        player.showDialog(2);
    }
}
