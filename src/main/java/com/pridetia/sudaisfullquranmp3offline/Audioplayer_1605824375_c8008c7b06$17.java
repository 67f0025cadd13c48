/*
 * Receives track details for one AudioItem, closes dialog 3, fills the player's info fields from
 * the item and the TrackInfo, marks the info as shown and opens dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824375_c8008c7b06$17
  implements TrackInfoListener
{
  final Audioplayer_1605824375_c8008c7b06 player;
  final AudioItem item;
  
  Audioplayer_1605824375_c8008c7b06$17(Audioplayer_1605824375_c8008c7b06 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }
  
  @Override
  public final void onTrackInfo(TrackInfo info)
  {
    this.player.removeDialog(3);
    Audioplayer_1605824375_c8008c7b06.access$5300(this.player);
    this.player.infoTitle = this.item.title;
    // Without TrackInfo the artist, album and comment fields are blanked rather than left over
    // from an earlier track; the comment field takes the year.
    if (info != null)
    {
      this.player.infoArtist = info.artist;
      this.player.infoAlbum = info.album;
      this.player.infoComment = info.year;
    }
    else
    {
      this.player.infoArtist = "";
      this.player.infoAlbum = "";
      this.player.infoComment = "";
    }
    this.player.infoDetails = "";
    this.player.infoLocation = this.item.path;
    Audioplayer_1605824375_c8008c7b06.access$5100(this.player);
    this.player.trackInfoShown = true;
    Audioplayer_1605824375_c8008c7b06.access$5500(this.player);
    // Dialog 2 opens last, after every info field and trackInfoShown are set.
    this.player.showDialog(2);
  }
}
