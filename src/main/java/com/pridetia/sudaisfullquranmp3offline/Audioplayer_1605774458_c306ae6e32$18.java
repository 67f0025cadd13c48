/*
 * Runnable that shows the track-info dialog for one AudioItem with only its title and path,
 * leaving artist, album, year and comment blank. It closes dialog 3 first, then fills the fields
 * and opens dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774458_c306ae6e32$18
    implements Runnable
{

    Audioplayer_1605774458_c306ae6e32$18(Audioplayer_1605774458_c306ae6e32 audioplayer_1605774458_c306ae6e32, AudioItem audioitem)
    {
        audioplayer = audioplayer_1605774458_c306ae6e32;
        audioItem = audioitem;
    }

    @Override
    public final void run()
    {
        audioplayer.removeDialog(3);
        audioplayer.clearTrackInfo();
        // Here the dialog is prepared before the fields are assigned, unlike the TrackInfo
        // callback, which prepares it after filling them.
        audioplayer.prepareTrackInfoDialog();
        audioplayer.infoTitle = audioItem.title;
        audioplayer.infoArtist = "";
        audioplayer.infoAlbum = "";
        audioplayer.infoYear = "";
        audioplayer.infoComment = "";
        audioplayer.infoPath = audioItem.path;
        audioplayer.fillTrackInfo();
        audioplayer.infoReady = true;
        audioplayer.showDialog(2);
    }

    final Audioplayer_1605774458_c306ae6e32 audioplayer;
    final AudioItem audioItem;
}
