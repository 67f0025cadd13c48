/*
 * Runnable that fills the outer player's info fields for one item with no track-info result: title
 * and path come from the item, the other fields are set to empty, and dialog 2 is shown after
 * dialog 3 is removed.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792742_a6922585f0$18 implements Runnable {
    final Audioplayer_1605792742_a6922585f0 this$0;

    final AudioItem val$item;

    Audioplayer_1605792742_a6922585f0$18(Audioplayer_1605792742_a6922585f0 fullquranplayer, AudioItem audioitem) {
        this$0 = fullquranplayer;
        val$item = audioitem;
    }

    @Override
    public final void run() {
        this$0.removeDialog(3);
        Audioplayer_1605792742_a6922585f0.access$5300(this$0);
        // Unlike the track-info listener, this calls the 5500 accessor before the fields are
        // filled rather than after infoLoaded is set.
        Audioplayer_1605792742_a6922585f0.access$5500(this$0);
        this$0.infoTitle = val$item.title;
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoYear = "";
        this$0.infoComment = "";
        this$0.infoPath = val$item.path;
        Audioplayer_1605792742_a6922585f0.access$5100(this$0);
        this$0.infoLoaded = true;
        this$0.showDialog(2);
    }
}
