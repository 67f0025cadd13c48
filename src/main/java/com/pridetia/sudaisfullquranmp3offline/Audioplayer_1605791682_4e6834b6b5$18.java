/*
 * Runnable for an item with no track info: it closes dialog 3 and shows dialog 2 filled only with
 * the item's title and path, leaving the four other fields blank.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791682_4e6834b6b5$18
  implements Runnable
{
  final Audioplayer_1605791682_4e6834b6b5 this$0;
  final AudioItem val$item;
  
  Audioplayer_1605791682_4e6834b6b5$18(Audioplayer_1605791682_4e6834b6b5 paramAudioPlayer, AudioItem paramAudioItem)
  {
    this.this$0 = paramAudioPlayer;
    this.val$item = paramAudioItem;
  }
  
  @Override
  public final void run()
  {
    // Used when no track info is available: all detail fields are emptied. Here access$5500 runs
    // before infoReady is set.
    this.this$0.removeDialog(3);
    Audioplayer_1605791682_4e6834b6b5.access$5300(this.this$0);
    Audioplayer_1605791682_4e6834b6b5.access$5500(this.this$0);
    // Every field is overwritten, so nothing from an earlier item carries over into getTrackInfo.
    this.this$0.trackTitle = this.val$item.title;
    this.this$0.artist = "";
    this.this$0.album = "";
    this.this$0.composer = "";
    this.this$0.note = "";
    this.this$0.url = this.val$item.path;
    Audioplayer_1605791682_4e6834b6b5.access$5100(this.this$0);
    this.this$0.infoReady = true;
    this.this$0.showDialog(2);
  }
}
