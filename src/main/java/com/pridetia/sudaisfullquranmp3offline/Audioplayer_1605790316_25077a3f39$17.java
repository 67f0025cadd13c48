/*
 * Track info callback that dismisses dialog 3, fills the outer player's info fields from the
 * captured audio item and the received TrackInfo, marks the info ready and requests dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790316_25077a3f39$17 implements TrackInfoListener {

    final Audioplayer_1605790316_25077a3f39 this$0;
    final AudioItem val$currentAudioItem;

    Audioplayer_1605790316_25077a3f39$17(Audioplayer_1605790316_25077a3f39 audioplayer_1605790316_25077a3f39, AudioItem audioitem)
    {
        this.this$0 = audioplayer_1605790316_25077a3f39;
        val$currentAudioItem = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this$0.removeDialog(3);
        Audioplayer_1605790316_25077a3f39.access$5300(this$0);
        this$0.infoTitle = val$currentAudioItem.title;
        // A null TrackInfo blanks artist, album and year, so no values from an earlier track
        // remain.
        if (trackInfo != null)
        {
            this$0.infoArtist = trackInfo.artist;
            this$0.infoAlbum = trackInfo.album;
            this$0.infoYear = trackInfo.year;
        } else
        {
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoYear = "";
        }
        this$0.infoComment = "";
        this$0.infoFileName = val$currentAudioItem.path;
        Audioplayer_1605790316_25077a3f39.access$5100(this$0);
        // Set before showDialog(2), so it is already true when the dialog is requested.
        this$0.trackInfoReady = true;
        Audioplayer_1605790316_25077a3f39.access$5500(this$0);
        this$0.showDialog(2);
    }
}
