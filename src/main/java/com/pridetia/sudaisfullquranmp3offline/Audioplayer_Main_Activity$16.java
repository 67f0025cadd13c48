package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_Main_Activity$16
  implements Downloader.DownloadListener
{
  final Audioplayer_Main_Activity activity;
  final AudioItem item;

  Audioplayer_Main_Activity$16(Audioplayer_Main_Activity paramActivity, AudioItem paramAudioItem)
  {
    this.activity = paramActivity;
    this.item = paramAudioItem;
  }

  @Override
  public final void onResult(DownloadResult paramDownloadResult)
  {
    Audioplayer_Main_Activity.handleDownloadResult(this.activity, this.item, paramDownloadResult);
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
