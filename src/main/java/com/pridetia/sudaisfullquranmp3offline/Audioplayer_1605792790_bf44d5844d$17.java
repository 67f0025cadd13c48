/*
 * Track-info listener that fills the player's fields for one AudioItem and then shows dialog 2. It
 * removes dialog 3, prepares the dialog, takes id from item.title and url from item.path, and
 * takes title, artist and album from the TrackInfo, or empty strings when it is null, while note
 * is always cleared. ready is set after applyTrackInfo and before refreshViews and showDialog.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792790_bf44d5844d$17
implements TrackInfoListener
{
    final Audioplayer_1605792790_bf44d5844d player;
    final AudioItem item;

    Audioplayer_1605792790_bf44d5844d$17 (Audioplayer_1605792790_bf44d5844d audioplayer, AudioItem audioitem1)
    {
        player = audioplayer;
        item = audioitem1;
    }

    @Override
    public final void onTrackInfo (TrackInfo trackinfo)
    {
        player.removeDialog (3);
        Audioplayer_1605792790_bf44d5844d.prepareTrackInfoDialog (player);
        player.id = item.title;
        if (trackinfo != null)
        {
            player.title = trackinfo.title;
            player.artist = trackinfo.artist;
            player.album = trackinfo.album;
        } else
        {
            player.title = "";
            player.artist = "";
            player.album = "";
        }
        player.note = "";
        player.url = item.path;
        Audioplayer_1605792790_bf44d5844d.applyTrackInfo (player);
        player.ready = true;
        Audioplayer_1605792790_bf44d5844d.refreshViews (player);
        player.showDialog (2);
    }
}
