/*
 * When track details arrive for one item, removes dialog 3, fills the player's info fields and
 * shows dialog 2. Title and location always come from the item; artist, album and genre come from
 * trackinfo or are left blank, and the comment is always blank.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605823642_8c3e9dac6f$17 implements com.pridetia.sudaisfullquranmp3offline.TrackInfoListener
{

    final Audioplayer_1605823642_8c3e9dac6f player;
    final AudioItem item;

    Audioplayer_1605823642_8c3e9dac6f$17(Audioplayer_1605823642_8c3e9dac6f audioplayer_1605823642_8c3e9dac6f, AudioItem audioitem)
    {
        player = audioplayer_1605823642_8c3e9dac6f;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        player.removeDialog(3);
        Audioplayer_1605823642_8c3e9dac6f.access$5300(player);
        player.infoTitle = item.title;
        // A null trackinfo still leads to the dialog, with empty strings in place of the missing
        // details.
        if(trackinfo != null)
        {
            player.infoArtist = trackinfo.artist;
            player.infoAlbum = trackinfo.album;
            player.infoGenre = trackinfo.genre;
        } else
        {
            player.infoArtist = "";
            player.infoAlbum = "";
            player.infoGenre = "";
        }
        player.infoComment = "";
        player.infoLocation = item.path;
        Audioplayer_1605823642_8c3e9dac6f.access$5100(player);
        player.trackInfoShown = true;
        Audioplayer_1605823642_8c3e9dac6f.access$5500(player);
        player.showDialog(2);
    }
}
