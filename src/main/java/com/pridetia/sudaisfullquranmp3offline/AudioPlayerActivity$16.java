package com.pridetia.sudaisfullquranmp3offline;

final class AudioPlayerActivity$16
  implements Downloader.DownloadListener
{
  final AudioPlayerActivity activity;
  final AudioItem item;

  AudioPlayerActivity$16(AudioPlayerActivity activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onDownloadFinished(DownloadResult result)
  {
    // Passes the result to the activity together with the item this listener was created for.
    AudioPlayerActivity.access$3300(this.activity, this.item, result);
  }

  @Override
  public final void onDownloadStatus(String message, int code)
  {
    // Only codes -3 and -1 store the message. All other status codes are ignored.
    if ((code == -3) || (code == -1))
      this.activity.errorMessage = message;
  }
}
