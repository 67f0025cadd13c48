/*
 * Receives track info for one AudioItem and shows the player's info dialog. It removes dialog 3,
 * takes the title and location from the item, and takes artist, album and year from the TrackInfo,
 * using empty strings when none arrived. It then calls the player's helpers and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792874_d86632da38$17 implements TrackInfoListener
{
    final Audioplayer_1605792874_d86632da38 audioplayer;
    final AudioItem item;

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        audioplayer.removeDialog(3);
        Audioplayer_1605792874_d86632da38.access$5300(audioplayer);
        audioplayer.infoTitle = item.title;
        // A null TrackInfo still opens the dialog, with only the title and path filled in.
        if (trackinfo != null)
        {
            audioplayer.infoArtist = trackinfo.artist;
            audioplayer.infoAlbum = trackinfo.album;
            audioplayer.infoYear = trackinfo.year;
        } else
        {
            audioplayer.infoArtist = "";
            audioplayer.infoAlbum = "";
            audioplayer.infoYear = "";
        }
        // The comment is always blank, and the location is the item's path rather than anything
        // from the track info.
        audioplayer.infoComment = "";
        audioplayer.infoLocation = item.path;
        // access$5100 runs only after every info field is set, and access$5500 runs after
        // infoDialogShown is set, just before showDialog(2).
        Audioplayer_1605792874_d86632da38.access$5100(audioplayer);
        audioplayer.infoDialogShown = true;
        Audioplayer_1605792874_d86632da38.access$5500(audioplayer);
        audioplayer.showDialog(2);
    }

    Audioplayer_1605792874_d86632da38$17(Audioplayer_1605792874_d86632da38 audioplayer_1605792874_d86632da38, AudioItem audioitem)
    {
        audioplayer = audioplayer_1605792874_d86632da38;
        item = audioitem;
    }
}
