/*
 * Download callback tied to one activity and one AudioItem. A finished download goes through
 * handleDownloadResult to the activity's onTrackInfoFileReady. An error message can be stored in
 * downloadError, which getDownloadErrorMessage later returns.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824476_bfe865f6c5$16
  implements Downloader.DownloadListener
{
  final Audioplayer_1605824476_bfe865f6c5 activity;
  final AudioItem item;

  Audioplayer_1605824476_bfe865f6c5$16(Audioplayer_1605824476_bfe865f6c5 paramActivity, AudioItem paramAudioItem)
  {
    this.activity = paramActivity;
    this.item = paramAudioItem;
  }

  @Override
  public final void onDownloadFinished(DownloadResult paramDownloadResult)
  {
    // The result is passed on unchanged, together with the item that was captured when this
    // listener was built.
    Audioplayer_1605824476_bfe865f6c5.handleDownloadResult(this.activity, this.item, paramDownloadResult);
  }

  @Override
  public final void onError(String paramString, int paramInt)
  {
    // Only error codes -3 and -1 keep their message. Every other code is dropped without any
    // action.
    if ((paramInt == -3) || (paramInt == -1))
      this.activity.downloadError = paramString;
  }
}
