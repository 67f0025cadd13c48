package com.pridetia.sudaisfullquranmp3offline;

final class AudioPlayer$17
  implements TrackInfoListener
{
  final AudioPlayer this$0;
  final AudioItem val$audioItem;
  
  AudioPlayer$17(AudioPlayer audioPlayer, AudioItem audioItem)
  {
    this$0 = audioPlayer;
    val$audioItem = audioItem;
  }
  
  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    // Dialog 3 is removed before the info fields are filled and dialog 2 is shown.
    this$0.removeDialog(3);
    AudioPlayer.access$5300(this$0);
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
    AudioPlayer.access$5100(this$0);
    this$0.showingTrackInfo = true;
    AudioPlayer.access$5500(this$0);
    this$0.showDialog(2);
  }
}
