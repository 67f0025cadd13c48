/*
 * Receives the download outcome for one audio item on behalf of the player that created it. A
 * finished result goes to the player through access$3300 along with the stored item. The message
 * from a matching error goes into the player's errorMessage field, which getDownloadErrorMessage
 * later returns.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775170_7c1e4c562b$16 implements Downloader.DownloadListener {
  final Audioplayer_1605775170_7c1e4c562b owner;
  final AudioItem audioItem;

  Audioplayer_1605775170_7c1e4c562b$16(Audioplayer_1605775170_7c1e4c562b owner, AudioItem audioItem) {
    this.owner = owner;
    this.audioItem = audioItem;
  }
  
  @Override
  public final void onDownloadFinished(DownloadResult result) {
    // The download result is handed to the owner together with the item it belongs to.
    Audioplayer_1605775170_7c1e4c562b.access$3300(this.owner, this.audioItem, result);
  }
  
  @Override
  public final void onError(String message, int code) {
    // Only codes -3 and -1 store the message. Other error codes are ignored.
    if (code == -3 || code == -1)
      this.owner.errorMessage = message; 
  }
}
