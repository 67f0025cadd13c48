package com.pridetia.sudaisfullquranmp3offline;

final class AudioplayerActivity$16 implements Downloader.DownloadListener {
  final AudioplayerActivity owner;
  final AudioItem audioItem;

  AudioplayerActivity$16(AudioplayerActivity owner, AudioItem audioItem) {
    this.owner = owner;
    this.audioItem = audioItem;
  }
  
  @Override
  public final void onResult(DownloadResult result) {
    // The download result is handed to the owner together with the item it belongs to.
    AudioplayerActivity.access$3300(this.owner, this.audioItem, result);
  }
  
  @Override
  public final void onError(String message, int code) {
    // Only codes -3 and -1 store the message. Other error codes are ignored.
    if (code == -3 || code == -1)
      this.owner.errorMessage = message; 
  }
}
