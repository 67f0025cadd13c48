package com.pridetia.sudaisfullquranmp3offline;

/**
 * Opens the same info dialog without any fetched details: closes dialog 3, cancels the request,
 * and sets the info fields to the item's title and path with empty strings elsewhere.
 */
final class Audioplayer_1605825335_dff0f07708$18 implements Runnable
{
    final Audioplayer_1605825335_dff0f07708 activity;
    final AudioItem item;

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        activity.cancelTrackInfoRequest();
        activity.updateTrackInfoViews();
        // Title and path come from the item itself, so they are filled even when no track details
        // exist.
        activity.infoTitle = item.title;
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.infoComment = "";
        activity.infoPath = item.path;
        activity.applyTrackInfo();
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }

    Audioplayer_1605825335_dff0f07708$18(Audioplayer_1605825335_dff0f07708 audioplayer_1605825335_dff0f07708, AudioItem audioitem)
    {
        activity = audioplayer_1605825335_dff0f07708;
        item = audioitem;
    }
}
