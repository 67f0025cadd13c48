/*
 * Listener for one item's download that records some error messages on the player and hands the
 * finished result back to it.
 */
package com.pridetia.sudaisfullquranmp3offline;

  final class Audioplayer_1605825421_088783af8b$16 implements Downloader.DownloadListener {
        final Audioplayer_1605825421_088783af8b this$0;
  final AudioItem val$item;

  Audioplayer_1605825421_088783af8b$16(Audioplayer_1605825421_088783af8b audioplayer, AudioItem audioitem) {
    super();
    this$0 = audioplayer;
    val$item = audioitem;
  }

  @Override
  public final void onError(String s, int i) {
    // Only codes -3 and -1 keep the message; any other code is ignored here.
    if (i == -3 || i == -1) {
      this$0.downloadErrorMessage = s;
    }
  }

  @Override
  public final void onDownloadFinished(DownloadResult paramDownloadResult) {
    Audioplayer_1605825421_088783af8b.access$3300(this$0, val$item, paramDownloadResult);
  }
}
