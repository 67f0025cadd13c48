/*
 * Passes the finished download of one AudioItem to the activity through access$3300, and stores
 * the error message in lastDownloadMessage for codes -3 and -1.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824184_f6f1bb913a$16
  implements Downloader.DownloadListener
{
  final Audioplayer_1605824184_f6f1bb913a this$0;
  final AudioItem val$item;

  Audioplayer_1605824184_f6f1bb913a$16(Audioplayer_1605824184_f6f1bb913a activity, AudioItem item)
  {
    this.this$0 = activity;
    this.val$item = item;
  }

  @Override
  public final void onDownloadFinished(DownloadResult result)
  {
    Audioplayer_1605824184_f6f1bb913a.access$3300(this.this$0, this.val$item, result);
  }

  @Override
  public final void onError(String message, int code)
  {
    // Any other code leaves the last stored message as it was.
    if ((code == -3) || (code == -1))
      this.this$0.lastDownloadMessage = message;
  }
}
