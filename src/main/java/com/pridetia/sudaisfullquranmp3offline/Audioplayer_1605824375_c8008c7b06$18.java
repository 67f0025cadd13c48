/*
 * Fallback for when no track details are available: closes dialog 3 and shows dialog 2 with only
 * the item's title and path, every other info field blanked.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824375_c8008c7b06$18
  implements Runnable
{
  final Audioplayer_1605824375_c8008c7b06 player;
  final AudioItem item;
  
  Audioplayer_1605824375_c8008c7b06$18(Audioplayer_1605824375_c8008c7b06 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }
  
  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    Audioplayer_1605824375_c8008c7b06.access$5300(this.player);
    Audioplayer_1605824375_c8008c7b06.access$5500(this.player);
    this.player.infoTitle = this.item.title;
    this.player.infoArtist = "";
    this.player.infoAlbum = "";
    this.player.infoComment = "";
    this.player.infoDetails = "";
    this.player.infoLocation = this.item.path;
    Audioplayer_1605824375_c8008c7b06.access$5100(this.player);
    this.player.trackInfoShown = true;
    // Unlike the TrackInfo listener, the player helpers run before the fields are filled, but
    // dialog 2 still opens only after they are set.
    this.player.showDialog(2);
  }
}
