package com.pridetia.sudaisfullquranmp3offline;

/**
 * When track details arrive for an item, closes dialog 3, cancels the pending request, and fills
 * the activity's info fields from the item and the result. It then marks info as showing,
 * refreshes the views and opens dialog 2.
 */
final class Audioplayer_1605825335_dff0f07708$17 implements TrackInfoListener
{
    final Audioplayer_1605825335_dff0f07708 activity;
    final AudioItem item;

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        activity.cancelTrackInfoRequest();
        activity.infoTitle = item.title;
        // A null result still opens the dialog, with artist, album and genre set to empty strings
        // so no values from an earlier track remain.
        if (trackinfo != null)
        {
            activity.infoArtist = trackinfo.artist;
            activity.infoAlbum = trackinfo.album;
            activity.infoGenre = trackinfo.genre;
        } else
        {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
        }
        activity.infoComment = "";
        activity.infoPath = item.path;
        activity.applyTrackInfo();
        activity.showingTrackInfo = true;
        activity.updateTrackInfoViews();
        activity.showDialog(2);
    }

    Audioplayer_1605825335_dff0f07708$17(Audioplayer_1605825335_dff0f07708 audioplayer_1605825335_dff0f07708, AudioItem audioitem)
    {
        activity = audioplayer_1605825335_dff0f07708;
        item = audioitem;
    }
}
