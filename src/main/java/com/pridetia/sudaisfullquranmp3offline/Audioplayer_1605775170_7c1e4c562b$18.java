/*
 * Runnable that the player hands out as its no-track-info task. It opens the same info dialog for
 * one item, with every field except the title and path left blank.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775170_7c1e4c562b$18 implements Runnable {
  final Audioplayer_1605775170_7c1e4c562b owner;
  final AudioItem audioItem;

  Audioplayer_1605775170_7c1e4c562b$18(Audioplayer_1605775170_7c1e4c562b owner, AudioItem audioItem) {
    this.owner = owner;
    this.audioItem = audioItem;
  }
  
  @Override
  public final void run() {
    // This is the same path as the track info listener, but without any metadata: only the title
    // and url come from the item.
    this.owner.removeDialog(3);
    Audioplayer_1605775170_7c1e4c562b.access$5300(this.owner);
    // Unlike the listener, this calls access$5500 before the fields are filled and before
    // access$5100 builds the text.
    Audioplayer_1605775170_7c1e4c562b.access$5500(this.owner);
    this.owner.infoTitle = this.audioItem.title;
    this.owner.infoArtist = "";
    this.owner.infoAlbum = "";
    this.owner.infoGenre = "";
    this.owner.infoComment = "";
    this.owner.infoUrl = this.audioItem.path;
    Audioplayer_1605775170_7c1e4c562b.access$5100(this.owner);
    this.owner.showingTrackInfo = true;
    this.owner.showDialog(2);
  }
}
