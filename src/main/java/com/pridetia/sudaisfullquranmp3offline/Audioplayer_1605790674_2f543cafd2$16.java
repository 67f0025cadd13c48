/*
 * Receives the download callbacks for one audio item and passes them to the outer activity. A
 * finished download goes to the activity's static result handler along with the item, and some
 * errors are stored.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790674_2f543cafd2$16
  implements Downloader.DownloadListener
{
  final Audioplayer_1605790674_2f543cafd2 outer;
  final AudioItem item;
  
  Audioplayer_1605790674_2f543cafd2$16(Audioplayer_1605790674_2f543cafd2 activity, AudioItem audioItem)
  {
    this.outer = activity;
    this.item = audioItem;
  }
  
  @Override
  public final void onDownloadFinished(DownloadResult result)
  {
    Audioplayer_1605790674_2f543cafd2.handleDownloadResult(this.outer, this.item, result);
  }
  
  @Override
  public final void onError(String message, int code)
  {
    // Only codes -3 and -1 store the message in downloadError; any other code is ignored.
    if ((code == -3) || (code == -1)) {
      this.outer.downloadError = message;
    }
  }
}
