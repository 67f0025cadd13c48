/*
 * Fills the player's track-info fields from one TrackInfo result and opens the info dialog. The
 * steps run in a fixed order: remove dialog 3, clear the text through access$5300, and copy the
 * title and path from the item and the artist, album and genre from the result. Then it builds the
 * text through access$5100, raises showingTrackInfo, renews the dialog through access$5500 and
 * shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775170_7c1e4c562b$17 implements TrackInfoListener {
  final Audioplayer_1605775170_7c1e4c562b owner;
  final AudioItem audioItem;

  Audioplayer_1605775170_7c1e4c562b$17(Audioplayer_1605775170_7c1e4c562b owner, AudioItem audioItem) {
    this.owner = owner;
    this.audioItem = audioItem;
  }
  
  @Override
  public final void onTrackInfo(TrackInfo trackInfo) {
    // Dialog 3 is removed before the info fields are filled and dialog 2 is shown.
    this.owner.removeDialog(3);
    Audioplayer_1605775170_7c1e4c562b.access$5300(this.owner);
    this.owner.infoTitle = this.audioItem.title;
    if (trackInfo != null) {
      this.owner.infoArtist = trackInfo.artist;
      this.owner.infoAlbum = trackInfo.album;
      this.owner.infoGenre = trackInfo.genre;
    } else {
      this.owner.infoArtist = "";
      this.owner.infoAlbum = "";
      this.owner.infoGenre = "";
    } 
    this.owner.infoComment = "";
    this.owner.infoUrl = this.audioItem.path;
    Audioplayer_1605775170_7c1e4c562b.access$5100(this.owner);
    // The flag is set before dialog 2 opens.
    this.owner.showingTrackInfo = true;
    Audioplayer_1605775170_7c1e4c562b.access$5500(this.owner);
    this.owner.showDialog(2);
  }
}
