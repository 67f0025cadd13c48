/*
 * Receives the outcome of one item's download for the player: a finished result is passed with the
 * item to access$3300, and of the errors only codes -3 and -1 are kept.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824991_81658aaa1b$16
  implements Downloader.DownloadListener
{
  final Audioplayer_1605824991_81658aaa1b audioPlayer;
  final AudioItem item;

  Audioplayer_1605824991_81658aaa1b$16(Audioplayer_1605824991_81658aaa1b audioPlayer, AudioItem item)
  {
    this.audioPlayer = audioPlayer;
    this.item = item;
  }

  @Override
  public final void onDownloadFinished(DownloadResult result)
  {
    Audioplayer_1605824991_81658aaa1b.access$3300(this.audioPlayer, this.item, result);
  }

  @Override
  public final void onError(String message, int code)
  {
    // Other codes are ignored, and the message is only stored in downloadMessage, not shown.
    if ((code == -3) || (code == -1))
      this.audioPlayer.downloadMessage = message;
  }
}
