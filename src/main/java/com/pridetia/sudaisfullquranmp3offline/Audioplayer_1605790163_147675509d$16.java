/*
 * Passes download events for one captured audio item to the owning player. Error codes -3 and -1
 * store their message in lastErrorMessage, which getDownloadErrorMessage returns. A finished
 * download goes through access$3300 to onTrackInfoFileReady along with the item.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790163_147675509d$16
  implements Downloader.DownloadListener
{
  final Audioplayer_1605790163_147675509d this$0;
  final AudioItem val$audioItem;
  
  Audioplayer_1605790163_147675509d$16(Audioplayer_1605790163_147675509d audioPlayer, AudioItem audioItem)
  {
    this$0 = audioPlayer;
    val$audioItem = audioItem;
  }
  
  @Override
  public final void onError(String message, int code)
  {
    // Only codes -3 and -1 keep the message for later display. Every other error code is ignored
    // here.
    if (code == -3 || code == -1) {
      this$0.lastErrorMessage = message;
    }
  }
  
  @Override
  public final void onDownloadFinished(DownloadResult downloadResult)
  {
    // The item comes from the constructor, so each listener reports results only for the item it
    // was created for.
    Audioplayer_1605790163_147675509d.access$3300(this$0, val$audioItem, downloadResult);
  }
}
