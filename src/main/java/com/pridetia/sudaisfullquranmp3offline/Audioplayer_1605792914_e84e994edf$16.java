/*
 * Download callback that ties one AudioItem to its owning player activity. A finished download
 * goes back through access$3300 together with that item. An error with code -3 or -1 leaves its
 * message in the activity's errorMessage, which getDownloadErrorMessage later returns.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792914_e84e994edf$16
  implements Downloader.DownloadListener
{
  final Audioplayer_1605792914_e84e994edf activity;
  final AudioItem item;

  Audioplayer_1605792914_e84e994edf$16(Audioplayer_1605792914_e84e994edf activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onDownloadFinished(DownloadResult result)
  {
    // Passes the result to the activity together with the item this listener was created for.
    Audioplayer_1605792914_e84e994edf.access$3300(this.activity, this.item, result);
  }

  @Override
  public final void onError(String message, int code)
  {
    // Only codes -3 and -1 store the message. All other status codes are ignored.
    if ((code == -3) || (code == -1))
      this.activity.errorMessage = message;
  }
}
