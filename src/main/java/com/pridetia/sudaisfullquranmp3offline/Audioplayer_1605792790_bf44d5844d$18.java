/*
 * Runnable that fills the player for one AudioItem without track info: it removes dialog 3,
 * prepares the dialog and refreshes the views, sets id from item.title and url from item.path,
 * blanks title, artist, album and note, applies them, marks the player ready and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792790_bf44d5844d$18
implements Runnable
{
    final Audioplayer_1605792790_bf44d5844d player;
    final AudioItem item;

    Audioplayer_1605792790_bf44d5844d$18 (Audioplayer_1605792790_bf44d5844d audioplayer, AudioItem audioitem1)
    {
        player = audioplayer;
        item = audioitem1;
    }

    @Override
    public final void run()
    {
        player.removeDialog (3);
        Audioplayer_1605792790_bf44d5844d.prepareTrackInfoDialog (player);
        Audioplayer_1605792790_bf44d5844d.refreshViews (player);
        player.id = item.title;
        player.title = "";
        player.artist = "";
        player.album = "";
        player.note = "";
        player.url = item.path;
        Audioplayer_1605792790_bf44d5844d.applyTrackInfo (player);
        player.ready = true;
        player.showDialog (2);
    }
}
