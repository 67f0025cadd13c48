/*
 * Fills the outer object's info fields for one audio item with only its title and path, leaving
 * every other field blank, and then shows dialog 2. Unlike the track-info listener, it calls
 * access$5500 before the fields are set, not after.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824142_72d85a0bab$18 implements Runnable
{
    final Audioplayer_1605824142_72d85a0bab this$0;
    final AudioItem val$audioItem;
    
    Audioplayer_1605824142_72d85a0bab$18(final Audioplayer_1605824142_72d85a0bab this$0, final AudioItem val$audioItem) {
        this.this$0 = this$0;
        this.val$audioItem = val$audioItem;
    }
    
    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Audioplayer_1605824142_72d85a0bab.access$5300(this.this$0);
        Audioplayer_1605824142_72d85a0bab.access$5500(this.this$0);
        this.this$0.infoTitle = this.val$audioItem.title;
        this.this$0.infoArtist = "";
        this.this$0.infoAlbum = "";
        this.this$0.infoYear = "";
        this.this$0.infoComment = "";
        this.this$0.infoPath = this.val$audioItem.path;
        Audioplayer_1605824142_72d85a0bab.access$5100(this.this$0);
        this.this$0.showingTrackInfo = true;
        this.this$0.showDialog(2);
    }
}
