package com.pridetia.sudaisfullquranmp3offline;

final class AudioPlayer$18
  implements Runnable
{
  final AudioPlayer this$0;
  final AudioItem val$audioItem;
  
  AudioPlayer$18(AudioPlayer audioPlayer, AudioItem audioItem)
  {
    this$0 = audioPlayer;
    val$audioItem = audioItem;
  }
  
  @Override
  public final void run()
  {
    this$0.removeDialog(3);
    AudioPlayer.access$5300(this$0);
    AudioPlayer.access$5500(this$0);
    this$0.infoTitle = val$audioItem.title;
    this$0.infoArtist = "";
    this$0.infoAlbum = "";
    this$0.infoYear = "";
    this$0.infoComment = "";
    this$0.infoPath = val$audioItem.path;
    AudioPlayer.access$5100(this$0);
    this$0.showingTrackInfo = true;
    this$0.showDialog(2);
  }
}
