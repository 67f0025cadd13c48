/*
 * Fills the player's dialog fields from the looked-up track info and the captured item, then shows
 * dialog 2 after removing dialog 3.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Shows the track dialog once the track info has been loaded.
 */
final class Audioplayer_1605824721_d4b516e925$17 implements TrackInfoListener
{

    @Override
    public void onTrackInfo(TrackInfo trackInfo)
    {
        this$0.removeDialog(3);
        this$0.showTrackInfo();
        this$0.dialogTitleText = val$item.title;
        // With track info, the artist, album and year become the subtitle, description and author
        // texts; a null result sets all three to empty strings so no text from an earlier track
        // remains.
        if (trackInfo != null) 
        {
            this$0.dialogSubtitleText = trackInfo.artist;
            this$0.dialogDescriptionText = trackInfo.album;
            this$0.dialogAuthorText = trackInfo.year;
        } else
        {
            this$0.dialogSubtitleText = "";
            this$0.dialogDescriptionText = "";
            this$0.dialogAuthorText = "";
        }
        this$0.dialogSourceText = "";
        this$0.dialogImageUri = val$item.path;
        this$0.selectPlayingTrack();
        this$0.dialogActive = true;
        // Runs only after every dialog field and dialogActive are set, just before showDialog(2).
        this$0.updateDialogTexts();
        this$0.showDialog(2);
    }

    final Audioplayer_1605824721_d4b516e925 this$0;

    final AudioItem val$item;

    Audioplayer_1605824721_d4b516e925$17(Audioplayer_1605824721_d4b516e925 d_3, AudioItem audioitem)
    {
        this$0 = d_3;
        val$item = audioitem;
    }
}
