/*
 * Listens for a download started for one AudioItem: a finished download is handed to the player
 * together with that item, and an error with code -3 or -1 records the failing URL in the player's
 * errorUrl.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824375_c8008c7b06$16
  implements Downloader.DownloadListener
{
  final Audioplayer_1605824375_c8008c7b06 player;
  final AudioItem item;
  
  Audioplayer_1605824375_c8008c7b06$16(Audioplayer_1605824375_c8008c7b06 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }
  
  @Override
  public final void onDownloadFinished(DownloadResult downloadResult)
  {
    Audioplayer_1605824375_c8008c7b06.access$3300(this.player, this.item, downloadResult);
  }
  
  @Override
  public final void onError(String url, int response)
  {
    // Other response codes are ignored and leave errorUrl unchanged.
    if ((response == -3) || (response == -1)) {
      this.player.errorUrl = url;
    }
  }
}
