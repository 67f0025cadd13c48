/*
 * Runnable that shows the track-info dialog for one item without looked-up data: artist, album,
 * year and comment are blank, and title and description come from the item.
 */
package com.pridetia.sudaisfullquranmp3offline;

  final class Audioplayer_1605825421_088783af8b$18 implements Runnable {
        final Audioplayer_1605825421_088783af8b this$0;
  final AudioItem val$item;

  Audioplayer_1605825421_088783af8b$18(Audioplayer_1605825421_088783af8b audioplayer, AudioItem audioitem) {
    super();
    this$0 = audioplayer;
    val$item = audioitem;
  }

  @Override
  public final void run() {
    this$0.removeDialog(3);
    Audioplayer_1605825421_088783af8b.access$5300(this$0);
    // Unlike the listener in $17, this calls access$5500 before the fields are filled.
    Audioplayer_1605825421_088783af8b.access$5500(this$0);
    this$0.trackInfoTitle = val$item.title;
    this$0.trackInfoArtist = "";
    this$0.trackInfoAlbum = "";
    this$0.trackInfoYear = "";
    this$0.trackInfoComment = "";
    this$0.trackInfoDescription = val$item.description;
    Audioplayer_1605825421_088783af8b.access$5100(this$0);
    this$0.trackInfoRequested = true;
    this$0.showDialog(2);
  }
}
