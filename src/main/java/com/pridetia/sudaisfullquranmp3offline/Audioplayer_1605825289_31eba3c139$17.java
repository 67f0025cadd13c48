/*
 * Handles track info that arrives for one AudioItem. It closes dialog 3 and clears the player's
 * info text. It then takes the title and description from the item and the artist, album and year
 * from the info, rebuilds the info text, and renews and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825289_31eba3c139$17
    implements TrackInfoListener
{
    final Audioplayer_1605825289_31eba3c139 player;
    final AudioItem item;

    Audioplayer_1605825289_31eba3c139$17(Audioplayer_1605825289_31eba3c139 this$0, AudioItem item1)
    {
        player = this$0;
        item = item1;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        // Dialog 3 is removed before dialog 2 is shown.
        player.removeDialog(3);
        // clearInfoText runs before the fields change and buildInfoText runs after, so the rebuild
        // reads only the values set here.
        Audioplayer_1605825289_31eba3c139.access$5300(player);
        player.infoTitle = item.title;
        // A null trackInfo leaves empty strings, so these fields are never null after this
        // callback.
        if(trackInfo != null)
        {
        	player.infoArtist = trackInfo.artist;
        	player.infoAlbum = trackInfo.album;
        	player.infoYear = trackInfo.year;
        }
        else
        {
        	player.infoArtist = "";
        	player.infoAlbum = "";
        	player.infoYear = "";
        }
        player.infoDetails = "";
        player.infoDescription = item.description;
        Audioplayer_1605825289_31eba3c139.access$5100(player);
        // Set before showDialog(2), so the dialog sees the info as ready.
        player.trackInfoReady = true;
        // renewInfoDialog runs after trackInfoReady is set and before showDialog(2); both
        // statements share this one line.
        Audioplayer_1605825289_31eba3c139.access$5500(player); player.showDialog(2);
    }
}
