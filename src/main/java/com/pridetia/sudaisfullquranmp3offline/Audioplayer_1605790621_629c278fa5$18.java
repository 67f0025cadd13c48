/*
 * Runnable that opens dialog 2 for one item using only its title and path, with artist, album,
 * year and comment left empty.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790621_629c278fa5$18
    implements Runnable
{
    final Audioplayer_1605790621_629c278fa5 player;
    final AudioItem item;

    Audioplayer_1605790621_629c278fa5$18(Audioplayer_1605790621_629c278fa5 player, AudioItem item)
    {
        super();
        this.player = player;
        this.item = item;
    }

    @Override
    public final void run()
    {
        player.removeDialog(3);
        Audioplayer_1605790621_629c278fa5.access$5300(player);
        // Unlike the trackInfo listener, access$5500 runs here before the fields are set and
        // before showingInfoDialog becomes true.
        Audioplayer_1605790621_629c278fa5.access$5500(player);
        player.infoTitle = item.title;
        player.infoArtist = "";
        player.infoAlbum = "";
        player.infoYear = "";
        player.infoComment = "";
        player.infoPath = item.path;
        Audioplayer_1605790621_629c278fa5.access$5100(player);
        player.showingInfoDialog = true;
        player.showDialog(2);
    }
}
