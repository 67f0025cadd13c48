/*
 * Runnable for one audio item that shows dialog 2 with only the item's title and path, and clears
 * artist, album, genre and comment.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774694_3e51b7dc2c$18
    implements Runnable
{

    final Audioplayer_1605774694_3e51b7dc2c audioplayer;

    final AudioItem audioItem;

    Audioplayer_1605774694_3e51b7dc2c$18(Audioplayer_1605774694_3e51b7dc2c audioplayer, AudioItem audioItem)
    {
        this.audioplayer = audioplayer;this.audioItem = audioItem;
    }

    @Override
    public final void run()
    {
        audioplayer.removeDialog(3);
        Audioplayer_1605774694_3e51b7dc2c.access$5300(audioplayer);
        // Unlike the track-info callback, this calls access$5500 before the track fields are set.
        Audioplayer_1605774694_3e51b7dc2c.access$5500(audioplayer);
        audioplayer.trackTitle = audioItem.title;
        audioplayer.trackArtist = "";
        audioplayer.trackAlbum = "";
        audioplayer.trackGenre = "";
        audioplayer.trackComment = "";
        audioplayer.trackPath = audioItem.path;
        Audioplayer_1605774694_3e51b7dc2c.access$5100(audioplayer);
        // showTrackInfo is already true when dialog 2 is requested.
        audioplayer.showTrackInfo = true;
        audioplayer.showDialog(2);
    }
}
