/*
 * Shows dialog 2 with only the item's title and path, leaving artist, album, genre and comment
 * empty.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790674_2f543cafd2$18
  implements Runnable
{
  final Audioplayer_1605790674_2f543cafd2 outer;
  final AudioItem item;
  
  Audioplayer_1605790674_2f543cafd2$18(Audioplayer_1605790674_2f543cafd2 activity, AudioItem audioItem)
  {
    this.outer = activity;
    this.item = audioItem;
  }
  
  @Override
  public final void run()
  {
    this.outer.removeDialog(3);
    
    Audioplayer_1605790674_2f543cafd2.resetTrackState(this.outer);
    // Unlike the track-info listener, this calls prepareDialog before the fields are filled.
    // applyTrackState and the ready flag still come before showDialog(2).
    Audioplayer_1605790674_2f543cafd2.prepareDialog(this.outer);
    
    this.outer.infoTitle = this.item.title;
    this.outer.infoArtist = "";
    this.outer.infoAlbum = "";
    this.outer.infoGenre = "";
    this.outer.infoComment = "";
    this.outer.infoLocation = this.item.path;
    Audioplayer_1605790674_2f543cafd2.applyTrackState(this.outer);
    this.outer.trackInfoReady = true;
    this.outer.showDialog(2);
  }
}
