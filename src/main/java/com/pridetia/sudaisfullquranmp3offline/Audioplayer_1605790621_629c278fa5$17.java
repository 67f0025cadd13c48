/*
 * Fills the player's info fields once track details arrive, then shows dialog 2 with
 * showingInfoDialog set.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790621_629c278fa5$17 implements TrackInfoListener
{
    final
    Audioplayer_1605790621_629c278fa5 player;
    final AudioItem item;

    Audioplayer_1605790621_629c278fa5$17(Audioplayer_1605790621_629c278fa5 player, AudioItem item)
    {
        super();
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        // Dialog 3 is removed and access$5300 runs before any info field is written.
        player.removeDialog(3);
        Audioplayer_1605790621_629c278fa5.access$5300(player);
        player.infoTitle = item.title;
        // A null trackInfo still opens the dialog, with artist, album and year set to empty
        // strings; title and path always come from the item.
        if (trackInfo != null)
        {
            player.infoArtist = trackInfo.artist;
            player.infoAlbum = trackInfo.album;
            player.infoYear = trackInfo.year;
        } else
        {
            player.infoArtist = "";
            player.infoAlbum = "";
            player.infoYear = "";
        }
        player.infoComment = "";
        player.infoPath = item.path;
        Audioplayer_1605790621_629c278fa5.access$5100(player);
        player.showingInfoDialog = true;
        Audioplayer_1605790621_629c278fa5.access$5500(player);
        player.showDialog(2);
    }

}
