/*
 * Handles the arrival of track information for one audio item. It closes dialog 3, resets the
 * outer track state, fills the info fields, applies them and opens dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790674_2f543cafd2$17
  implements TrackInfoListener
{
  final Audioplayer_1605790674_2f543cafd2 outer;
  final AudioItem item;
  
  Audioplayer_1605790674_2f543cafd2$17(Audioplayer_1605790674_2f543cafd2 activity, AudioItem audioItem)
  {
    this.outer = activity;
    this.item = audioItem;
  }
  
  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    this.outer.removeDialog(3);
    
    Audioplayer_1605790674_2f543cafd2.resetTrackState(this.outer);
    this.outer.infoTitle = this.item.title;
    // Without track info, artist, album and genre become empty strings rather than null. The title
    // and location always come from the item, and the comment is always blank.
    if (trackInfo != null)
    {
      this.outer.infoArtist = trackInfo.artist;
      this.outer.infoAlbum = trackInfo.album;
      this.outer.infoGenre = trackInfo.genre;
    }
    else
    {
      this.outer.infoArtist = "";
      this.outer.infoAlbum = "";
      this.outer.infoGenre = "";
    }
    this.outer.infoComment = "";
    this.outer.infoLocation = this.item.path;
    Audioplayer_1605790674_2f543cafd2.applyTrackState(this.outer);
    // Both the ready flag and prepareDialog come before showDialog(2).
    this.outer.trackInfoReady = true;
    Audioplayer_1605790674_2f543cafd2.prepareDialog(this.outer);
    this.outer.showDialog(2);
  }
}
