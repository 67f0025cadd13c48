/*
 * Callback for a TrackInfo lookup on one AudioItem: it clears the player's info fields, fills them
 * from the item and the result, and shows the info dialog. The item supplies title and path, and
 * the TrackInfo supplies artist, album and year.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774458_c306ae6e32$17
    implements TrackInfoListener
{

    Audioplayer_1605774458_c306ae6e32$17(Audioplayer_1605774458_c306ae6e32 audioplayer_1605774458_c306ae6e32, AudioItem audioitem)
    {
        audioplayer = audioplayer_1605774458_c306ae6e32;
        audioItem = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        // Dialog 3 is closed and the old info cleared before the new values are set.
        audioplayer.removeDialog(3);
        audioplayer.clearTrackInfo();
        audioplayer.infoTitle = audioItem.title;
        // A null result still opens the dialog, with only the title and path filled in and the
        // other fields blank.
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
        audioplayer.infoComment = "";
        audioplayer.infoPath = audioItem.path;
        audioplayer.fillTrackInfo();
        // infoReady is set only after fillTrackInfo, before the dialog is prepared and shown.
        audioplayer.infoReady = true;
        audioplayer.prepareTrackInfoDialog();
        audioplayer.showDialog(2);
    }

    final Audioplayer_1605774458_c306ae6e32 audioplayer;
    final AudioItem audioItem;
}
