/*
 * Per-item download listener for Audioplayer_1605824604_41b0c5fc28. onDownloadFinished forwards
 * the result and the stored item through access$3300 to the activity's onTrackInfoFileReady.
 * onError may record lastErrorMessage, which getDownloadErrorMessage returns.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Passes a finished download for one item to the activity.
 */
final class Audioplayer_1605824604_41b0c5fc28$16
  implements Downloader.DownloadListener
{
  final Audioplayer_1605824604_41b0c5fc28 outer;
  final AudioItem item;

  Audioplayer_1605824604_41b0c5fc28$16(Audioplayer_1605824604_41b0c5fc28 activity, AudioItem audioItem)
  {
    this.outer = activity;
    this.item = audioItem;
  }

  @Override
  public final void onDownloadFinished(DownloadResult downloadResult)
  {
    // The item passed on is the one given at construction, not anything taken from the result.
    Audioplayer_1605824604_41b0c5fc28.access$3300(this.outer, this.item, downloadResult);
  }

  @Override
  public final void onError(String message, int code)
  {
    // Codes -3 and -1 keep their message as the activity's last error. All other codes are
    // ignored.
    if ((code == -3) || (code == -1))
      this.outer.lastErrorMessage = message;
  }
}
