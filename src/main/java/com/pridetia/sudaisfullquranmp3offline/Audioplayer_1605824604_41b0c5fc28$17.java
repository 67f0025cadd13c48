/*
 * Track-info listener for one item. It removes dialog 3 and calls access$5300. It writes the title
 * and path from the item and the artist, album and year from trackInfo, then clears infoComment.
 * Then it calls access$5100, sets trackInfoReady, calls access$5500 and shows dialog 2, so every
 * field is written before access$5100 runs.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Fills the activity's info fields for one item, then replaces dialog 3 with dialog 2.
 */
final class Audioplayer_1605824604_41b0c5fc28$17
  implements TrackInfoListener
{
  final Audioplayer_1605824604_41b0c5fc28 outer;
  final AudioItem item;

  Audioplayer_1605824604_41b0c5fc28$17(Audioplayer_1605824604_41b0c5fc28 activity, AudioItem audioItem)
  {
    this.outer = activity;
    this.item = audioItem;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    this.outer.removeDialog(3);
    Audioplayer_1605824604_41b0c5fc28.access$5300(this.outer);
    this.outer.infoTitle = this.item.title;
    // When trackInfo is null the dialog is still shown, with artist, album and year left empty.
    if (trackInfo != null)
    {
      // Members are copied as given, so a null artist, album or year in trackInfo stays null.
      this.outer.infoArtist = trackInfo.artist;
      this.outer.infoAlbum = trackInfo.album;
      this.outer.infoYear = trackInfo.year;
    }
    else
    {
      this.outer.infoArtist = "";
      this.outer.infoAlbum = "";
      this.outer.infoYear = "";
    }
    this.outer.infoComment = "";
    this.outer.infoPath = this.item.path;
    Audioplayer_1605824604_41b0c5fc28.access$5100(this.outer);
    this.outer.trackInfoReady = true;
    Audioplayer_1605824604_41b0c5fc28.access$5500(this.outer);
    this.outer.showDialog(2);
  }
}
