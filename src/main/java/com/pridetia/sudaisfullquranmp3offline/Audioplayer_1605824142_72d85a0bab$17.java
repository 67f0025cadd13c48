/*
 * Receives track info for one audio item and shows it. It removes dialog 3 and calls access$5300,
 * then fills the outer object's info fields, calls access$5100, sets showingTrackInfo and
 * access$5500, and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824142_72d85a0bab$17 implements TrackInfoListener
{
    final Audioplayer_1605824142_72d85a0bab this$0;
    final AudioItem val$audioItem;
    
    Audioplayer_1605824142_72d85a0bab$17(final Audioplayer_1605824142_72d85a0bab this$0, final AudioItem val$audioItem) {
        this.this$0 = this$0;
        this.val$audioItem = val$audioItem;
    }
    
    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        this.this$0.removeDialog(3);
        Audioplayer_1605824142_72d85a0bab.access$5300(this.this$0);
        this.this$0.infoTitle = this.val$audioItem.title;
        // With null track info, artist, album and year are blank; the title and path always come
        // from the audio item, and the comment is always cleared.
        if (trackInfo != null) {
            this.this$0.infoArtist = trackInfo.artist;
            this.this$0.infoAlbum = trackInfo.album;
            this.this$0.infoYear = trackInfo.year;
        }
        else {
            this.this$0.infoArtist = "";
            this.this$0.infoAlbum = "";
            this.this$0.infoYear = "";
        }
        this.this$0.infoComment = "";
        this.this$0.infoPath = this.val$audioItem.path;
        Audioplayer_1605824142_72d85a0bab.access$5100(this.this$0);
        this.this$0.showingTrackInfo = true;
        Audioplayer_1605824142_72d85a0bab.access$5500(this.this$0);
        this.this$0.showDialog(2);
    }
}
