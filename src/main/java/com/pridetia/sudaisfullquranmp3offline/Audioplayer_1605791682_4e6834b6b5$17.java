/*
 * Listener that turns a track-info result into the player's info dialog. It closes dialog 3,
 * clears the info text and fills the six fields that getTrackInfo returns from the item and the
 * TrackInfo. It then rebuilds the text, renews the dialog and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791682_4e6834b6b5$17
  implements TrackInfoListener
{
  final Audioplayer_1605791682_4e6834b6b5 this$0;
  final AudioItem val$item;
  
  Audioplayer_1605791682_4e6834b6b5$17(Audioplayer_1605791682_4e6834b6b5 paramAudioPlayer, AudioItem paramAudioItem)
  {
    this.this$0 = paramAudioPlayer;
    this.val$item = paramAudioItem;
  }
  
  @Override
  public final void onTrackInfo(TrackInfo paramTrackInfo)
  {
    this.this$0.removeDialog(3);
    Audioplayer_1605791682_4e6834b6b5.access$5300(this.this$0);
    this.this$0.trackTitle = this.val$item.title;
    // Without track info, artist, album and composer become empty strings rather than null.
    // infoReady is set before dialog 2 is shown.
    if (paramTrackInfo != null)
    {
      this.this$0.artist = paramTrackInfo.artist;
      this.this$0.album = paramTrackInfo.album;
      // composer receives the year, so slot five of getTrackInfo holds the year.
      this.this$0.composer = paramTrackInfo.year;
    }
    else
    {
      this.this$0.artist = "";
      this.this$0.album = "";
      this.this$0.composer = "";
    }
    this.this$0.note = "";
    this.this$0.url = this.val$item.path;
    Audioplayer_1605791682_4e6834b6b5.access$5100(this.this$0);
    this.this$0.infoReady = true;
    Audioplayer_1605791682_4e6834b6b5.access$5500(this.this$0);
    this.this$0.showDialog(2);
  }
}
