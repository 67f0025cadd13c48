/*
 * Created per item by Audioplayer_1605774555_910283c6d7.createDownloadListener. A finished
 * download goes to onAudioDownloaded with the item captured here. An error can only set
 * downloadedFilename, which getDownloadErrorMessage later returns.
 */
package com.pridetia.sudaisfullquranmp3offline;

// Passes the download events of an audio item on to the player.
final class Audioplayer_1605774555_910283c6d7$16 implements Downloader.DownloadListener {
  final AudioItem item;
  final Audioplayer_1605774555_910283c6d7 outer;

  Audioplayer_1605774555_910283c6d7$16(final Audioplayer_1605774555_910283c6d7 paramAudioPlayerV4, final AudioItem item)
  {
    this.outer = paramAudioPlayerV4;
    this.item = item;
  }

  @Override
  public final void onDownloadFinished(DownloadResult downloadResult) {
    outer.onAudioDownloaded(item, downloadResult);
  }

  @Override
  public final void onError(String filename, int responseCode) {
    // Only codes -3 and -1 record the filename on the player. Every other code is ignored.
    switch (responseCode) {
      case -3:
      case -1:
        // Only the filename is kept, so afterwards -3 and -1 can't be told apart.
        this.outer.downloadedFilename = filename;
        break;
      default:
        break;
    }
  }
}
