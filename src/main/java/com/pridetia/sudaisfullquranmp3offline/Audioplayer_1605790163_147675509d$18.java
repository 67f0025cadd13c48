/*
 * Fallback run when no track info can be read. It closes dialog 3 and renews the player's info. It
 * then shows only the captured item's title and path, with artist, album, year and comment set to
 * empty strings, and opens dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790163_147675509d$18
  implements Runnable
{
  final Audioplayer_1605790163_147675509d this$0;
  final AudioItem val$audioItem;
  
  Audioplayer_1605790163_147675509d$18(Audioplayer_1605790163_147675509d audioPlayer, AudioItem audioItem)
  {
    this$0 = audioPlayer;
    val$audioItem = audioItem;
  }
  
  @Override
  public final void run()
  {
    this$0.removeDialog(3);
    Audioplayer_1605790163_147675509d.access$5300(this$0);
    // Here renewInfoDialog runs before the fields are filled, while the TrackInfo listener renews
    // only after it rebuilds the text.
    Audioplayer_1605790163_147675509d.access$5500(this$0);
    this$0.infoTitle = val$audioItem.title;
    this$0.infoArtist = "";
    this$0.infoAlbum = "";
    this$0.infoYear = "";
    this$0.infoComment = "";
    this$0.infoPath = val$audioItem.path;
    Audioplayer_1605790163_147675509d.access$5100(this$0);
    this$0.showingTrackInfo = true;
    this$0.showDialog(2);
  }
}
