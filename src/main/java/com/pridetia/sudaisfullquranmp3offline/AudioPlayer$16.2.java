package com.pridetia.sudaisfullquranmp3offline;

final class AudioPlayer$16
  implements Downloader.DownloadListener
{
  final AudioPlayer this$0;
  final AudioItem val$item;
  
  AudioPlayer$16(AudioPlayer paramAudioPlayer, AudioItem paramAudioItem)
  {
    this.this$0 = paramAudioPlayer;
    this.val$item = paramAudioItem;
  }
  
  @Override
  public final void onComplete(DownloadResult paramDownloadResult)
  {
    AudioPlayer.access$3300(this.this$0, this.val$item, paramDownloadResult);
  }
  
  @Override
  public final void onFailure(String paramString, int paramInt)
  {
    // Only failure codes -3 and -1 record the path. Any other code leaves lastFailedPath
    // unchanged.
    if ((paramInt == -3) || (paramInt == -1))
    {
      this.this$0.lastFailedPath = paramString;
    }
  }
}
