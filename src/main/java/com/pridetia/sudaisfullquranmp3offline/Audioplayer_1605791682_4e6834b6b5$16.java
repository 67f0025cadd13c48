/*
 * Download listener created for one item. A finished download is handed, with that item, to the
 * player's onTrackInfoFileReady through access$3300. Certain error codes store the failed path,
 * which getDownloadErrorMessage later returns.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791682_4e6834b6b5$16
  implements Downloader.DownloadListener
{
  final Audioplayer_1605791682_4e6834b6b5 this$0;
  final AudioItem val$item;
  
  Audioplayer_1605791682_4e6834b6b5$16(Audioplayer_1605791682_4e6834b6b5 paramAudioPlayer, AudioItem paramAudioItem)
  {
    this.this$0 = paramAudioPlayer;
    this.val$item = paramAudioItem;
  }
  
  @Override
  public final void onDownloadFinished(DownloadResult paramDownloadResult)
  {
    Audioplayer_1605791682_4e6834b6b5.access$3300(this.this$0, this.val$item, paramDownloadResult);
  }
  
  @Override
  public final void onError(String paramString, int paramInt)
  {
    // Only failure codes -3 and -1 record the path. Any other code leaves lastFailedPath
    // unchanged.
    if ((paramInt == -3) || (paramInt == -1))
    {
      this.this$0.lastFailedPath = paramString;
    }
  }
}
