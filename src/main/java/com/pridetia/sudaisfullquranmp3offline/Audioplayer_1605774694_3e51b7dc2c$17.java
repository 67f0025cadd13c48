/*
 * Track-info callback for one audio item. It fills the player's track fields from the returned
 * info, or with empty strings when none came, then sets showTrackInfo and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774694_3e51b7dc2c$17 implements TrackInfoListener {

    final Audioplayer_1605774694_3e51b7dc2c audioplayer;

    final AudioItem audioItem;

    Audioplayer_1605774694_3e51b7dc2c$17(Audioplayer_1605774694_3e51b7dc2c audioplayer, AudioItem audioItem) {
        this.audioplayer = audioplayer;this.audioItem = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo)
    {
        audioplayer.removeDialog(3);
        Audioplayer_1605774694_3e51b7dc2c.access$5300(audioplayer);
        audioplayer.trackTitle = audioItem.title;
        // A null trackInfo still leads to the dialog. Only artist, album and genre fall back to
        // empty strings, while title and path always come from the audio item.
        if(trackInfo != null)
        {
            audioplayer.trackArtist = trackInfo.artist;
            audioplayer.trackAlbum = trackInfo.album;
            audioplayer.trackGenre = trackInfo.genre;
        } else
        {
            audioplayer.trackArtist = "";
            audioplayer.trackAlbum = "";
            audioplayer.trackGenre = "";
        }
        // The comment field is cleared in both cases, so an earlier track's comment never carries
        // over.
        audioplayer.trackComment = "";
        audioplayer.trackPath = audioItem.path;
        Audioplayer_1605774694_3e51b7dc2c.access$5100(audioplayer);
        audioplayer.showTrackInfo = true;
        Audioplayer_1605774694_3e51b7dc2c.access$5500(audioplayer);
        // Dialog 2 is shown only after every track field is set and dialog 3 has been removed.
        audioplayer.showDialog(2);
    }
}
