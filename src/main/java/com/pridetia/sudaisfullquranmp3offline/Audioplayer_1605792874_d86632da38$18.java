/*
 * Shows the info dialog for one AudioItem without any track info. It does the same steps as the
 * TrackInfoListener in $17 given null info: only the title and path are set, and artist, album,
 * year and comment are blank.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792874_d86632da38$18 implements Runnable
{
    final Audioplayer_1605792874_d86632da38 audioplayer;
    final AudioItem item;

    @Override
    public final void run()
    {
        audioplayer.removeDialog(3);
        Audioplayer_1605792874_d86632da38.access$5300(audioplayer);
        // Unlike $17, access$5500 is called here before the info fields are filled and before
        // infoDialogShown is set.
        Audioplayer_1605792874_d86632da38.access$5500(audioplayer);
        audioplayer.infoTitle = item.title;
        audioplayer.infoArtist = "";
        audioplayer.infoAlbum = "";
        audioplayer.infoYear = "";
        audioplayer.infoComment = "";
        audioplayer.infoLocation = item.path;
        Audioplayer_1605792874_d86632da38.access$5100(audioplayer);
        audioplayer.infoDialogShown = true;
        audioplayer.showDialog(2);
    }

    Audioplayer_1605792874_d86632da38$18(Audioplayer_1605792874_d86632da38 audioplayer_1605792874_d86632da38, AudioItem audioitem)
    {
        audioplayer = audioplayer_1605792874_d86632da38;
        item = audioitem;
    }
}
