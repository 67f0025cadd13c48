/*
 * Shows dialog 2 for an item without track details. After removing dialog 3, it takes the title
 * and location from the item, blanks every other info field and sets trackInfoShown. Unlike the
 * listener in $17, it calls access$5500 before the fields are filled.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605823642_8c3e9dac6f$18
    implements Runnable
{

    final Audioplayer_1605823642_8c3e9dac6f player;
    final AudioItem item;

    Audioplayer_1605823642_8c3e9dac6f$18(Audioplayer_1605823642_8c3e9dac6f audioplayer_1605823642_8c3e9dac6f, AudioItem audioitem)
    {
        player = audioplayer_1605823642_8c3e9dac6f;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        player.removeDialog(3);
        Audioplayer_1605823642_8c3e9dac6f.access$5300(player);
        Audioplayer_1605823642_8c3e9dac6f.access$5500(player);
        player.infoTitle = item.title;
        player.infoArtist = "";
        player.infoAlbum = "";
        player.infoGenre = "";
        player.infoComment = "";
        player.infoLocation = item.path;
        Audioplayer_1605823642_8c3e9dac6f.access$5100(player);
        player.trackInfoShown = true;
        player.showDialog(2);
    }
}
