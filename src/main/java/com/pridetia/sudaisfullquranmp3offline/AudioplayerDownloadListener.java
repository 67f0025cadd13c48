/*
 * Passes one audio item's download callbacks to the owning player activity: a finished result goes
 * to access$3300 together with the item, and error codes -3 and -1 store the reported filename on
 * the owner.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class AudioplayerDownloadListener implements Downloader.DownloadListener
{
  private final Audioplayer_1605774419_200c6d27bf owner;
  private final AudioItem item;

  AudioplayerDownloadListener(Audioplayer_1605774419_200c6d27bf activity, AudioItem item)
  {
    this.owner = activity;
    this.item = item;
  }

  @Override
  public final void onDownloadFinished(DownloadResult result)
  {
    Audioplayer_1605774419_200c6d27bf.access$3300(this.owner, this.item, result);
  }

  @Override
  public final void onError(String filename, int code)
  {
    // Any other error code leaves downloadedFilename unchanged.
    if (code == -3)
    {
      this.owner.downloadedFilename = filename;
    }
    else if (code == -1)
    {
      this.owner.downloadedFilename = filename;
    }

  }
}
