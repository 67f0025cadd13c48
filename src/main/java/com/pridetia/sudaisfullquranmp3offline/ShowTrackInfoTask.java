/*
 * Runnable that fills the outer player's track-info fields from one AudioItem, using only its
 * title and description and blanking the rest, then refreshes the views and shows dialog 2 after
 * removing dialog 3.
 */
package com.pridetia.sudaisfullquranmp3offline;

// Shows the track info dialog with only the audio item's own details.
final class ShowTrackInfoTask implements Runnable {
  final AudioItem item;
  final Audioplayer_1605774555_910283c6d7 outer;

  ShowTrackInfoTask(final Audioplayer_1605774555_910283c6d7 paramAudioPlayerV4, final AudioItem paramAudioItem) {
    this.outer = paramAudioPlayerV4;
    this.item = paramAudioItem;
  }

  @Override
  public final void run() {
    this.outer.removeDialog(3);
    this.outer.releaseTrackInfoRetriever();
    this.outer.prepareTrackInfoDialog();
    this.outer.infoTitle = this.item.title;
    this.outer.infoArtist = "";
    this.outer.infoAlbum = "";
    this.outer.infoGenre = "";
    this.outer.infoComment = "";
    this.outer.infoDescription = this.item.description;
    this.outer.updateTrackInfoViews();
    // The flag is set before showDialog(2), so it is already true when the dialog appears.
    this.outer.showingTrackInfo = true;
    this.outer.showDialog(2);
  }
}
