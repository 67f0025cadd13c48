/*
 * Shows the details of one track once its TrackInfo arrives. It clears the player's info text,
 * then copies title and path from the captured item and artist, album and year from the result. It
 * then rebuilds the text, marks the info as showing, renews the dialog and opens dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790163_147675509d$17
  implements TrackInfoListener
{
  final Audioplayer_1605790163_147675509d this$0;
  final AudioItem val$audioItem;
  
  Audioplayer_1605790163_147675509d$17(Audioplayer_1605790163_147675509d audioPlayer, AudioItem audioItem)
  {
    this$0 = audioPlayer;
    val$audioItem = audioItem;
  }
  
  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    // Dialog 3 is removed before the info fields are filled and dialog 2 is shown.
    this$0.removeDialog(3);
    Audioplayer_1605790163_147675509d.access$5300(this$0);
    // The title always comes from the item, never from trackInfo, so it is set even when the
    // lookup returns null.
    this$0.infoTitle = val$audioItem.title;
    // A null trackInfo leaves artist, album and year as empty strings rather than null. The
    // comment field is always cleared.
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
    this$0.infoPath = val$audioItem.path;
    // buildInfoText runs only after every info field has been assigned, so it sees this track's
    // values and not stale ones.
    Audioplayer_1605790163_147675509d.access$5100(this$0);
    this$0.showingTrackInfo = true;
    Audioplayer_1605790163_147675509d.access$5500(this$0);
    this$0.showDialog(2);
  }
}
