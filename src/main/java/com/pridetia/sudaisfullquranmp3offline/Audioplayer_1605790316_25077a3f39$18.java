/*
 * Runnable that fills the outer player's info fields with only the captured item's title and path,
 * leaving artist, album, year and comment empty, then marks the info ready and requests dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790316_25077a3f39$18
        implements Runnable {

    final Audioplayer_1605790316_25077a3f39 this$0;
    final AudioItem val$currentAudioItem;

    Audioplayer_1605790316_25077a3f39$18(Audioplayer_1605790316_25077a3f39 audioplayer_1605790316_25077a3f39, AudioItem audioitem)
    {
        this.this$0 = audioplayer_1605790316_25077a3f39;
        val$currentAudioItem = audioitem;
    }

    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        Audioplayer_1605790316_25077a3f39.access$5300(this$0);
        // Unlike the track info callback, access$5500 runs here before the info fields are set
        // rather than after them.
        Audioplayer_1605790316_25077a3f39.access$5500(this$0);
        this$0.infoTitle = val$currentAudioItem.title;
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoYear = "";
        this$0.infoComment = "";
        this$0.infoFileName = val$currentAudioItem.path;
        Audioplayer_1605790316_25077a3f39.access$5100(this$0);
        this$0.trackInfoReady = true;
        this$0.showDialog(2);
    }
}
