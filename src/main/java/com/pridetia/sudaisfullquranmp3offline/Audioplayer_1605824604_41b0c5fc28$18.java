/*
 * Fallback for one item when no track info exists. The resulting fields are the same as when $17
 * receives null. Here, though, access$5500 is called right after access$5300 rather than after
 * access$5100, so the dialog is renewed before the fields change.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Shows dialog 2 for an item with only its title and path. Artist, album, year and comment are
 * left empty.
 */
final class Audioplayer_1605824604_41b0c5fc28$18
  implements Runnable
{
  final Audioplayer_1605824604_41b0c5fc28 outer;
  final AudioItem item;

  Audioplayer_1605824604_41b0c5fc28$18(Audioplayer_1605824604_41b0c5fc28 activity, AudioItem audioItem)
  {
    this.outer = activity;
    this.item = audioItem;
  }

  @Override
  public final void run()
  {
    this.outer.removeDialog(3);
    Audioplayer_1605824604_41b0c5fc28.access$5300(this.outer);
    Audioplayer_1605824604_41b0c5fc28.access$5500(this.outer);
    this.outer.infoTitle = this.item.title;
    this.outer.infoArtist = "";
    this.outer.infoAlbum = "";
    this.outer.infoYear = "";
    this.outer.infoComment = "";
    this.outer.infoPath = this.item.path;
    Audioplayer_1605824604_41b0c5fc28.access$5100(this.outer);
    this.outer.trackInfoReady = true;
    this.outer.showDialog(2);
  }
}
