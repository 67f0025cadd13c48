/*
 * Built per AudioItem by createTrackInfoListener. onTrackInfo runs a fixed sequence on the owner:
 * remove dialog 3, clear the info text, assign the six fields that getTrackInfo returns, rebuild
 * the info text, set the ready flag, renew the info dialog, then show dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Fills the owner's track fields from the item and the received track info, then shows dialog 2.
 */
final class Audioplayer_1605774910_3c00aab912$17 implements TrackInfoListener
{
    final Audioplayer_1605774910_3c00aab912 owner;
    final AudioItem item;
     
    Audioplayer_1605774910_3c00aab912$17(Audioplayer_1605774910_3c00aab912 activity, AudioItem audioitem)
    {
        super();
        owner = activity;
        item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        owner.removeDialog(3);
        Audioplayer_1605774910_3c00aab912.access$5300(owner);
        // The title always comes from the item, never from trackinfo, so it is set even when
        // trackinfo is null.
        owner.trackTitle = item.title;
        // Without track info, artist, album and year become empty strings. The comment is always
        // cleared.
        if (trackinfo != null)
        {
            owner.trackArtist = trackinfo.artist;
            owner.trackAlbum = trackinfo.album;
            owner.trackYear = trackinfo.year;
            
        } else
        {
            String s;
            owner.trackArtist = s = "";
            owner.trackAlbum = s;
            owner.trackYear = s;
        }
        owner.trackComment = "";
        // The path also comes from the item, so it never depends on whether track info arrived.
        owner.trackPath = item.path;
        // Runs only after all six fields are assigned. The clear step ran before any of them
        // changed.
        Audioplayer_1605774910_3c00aab912.access$5100(owner);
        // Marked ready before showDialog(2) is called.
        owner.trackInfoReady = true;
        Audioplayer_1605774910_3c00aab912.access$5500(owner);
        owner.showDialog(2);
    }
}
