/*
 * Shows the track-information dialog for an item without metadata: only the title and path are
 * taken from the item, and the other fields are emptied. Unlike
 * Audioplayer_1605824991_81658aaa1b$17, it calls access$5500 before the fields are filled.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824991_81658aaa1b$18
  implements Runnable
{
  final Audioplayer_1605824991_81658aaa1b audioPlayer;
  final AudioItem item;

  Audioplayer_1605824991_81658aaa1b$18(Audioplayer_1605824991_81658aaa1b audioPlayer, AudioItem item)
  {
    this.audioPlayer = audioPlayer;
    this.item = item;
  }

  @Override
  public final void run()
  {
    this.audioPlayer.removeDialog(3);
    Audioplayer_1605824991_81658aaa1b.access$5300(this.audioPlayer);
    Audioplayer_1605824991_81658aaa1b.access$5500(this.audioPlayer);
    this.audioPlayer.infoTitle = this.item.title;
    this.audioPlayer.infoArtist = "";
    this.audioPlayer.infoAlbum = "";
    this.audioPlayer.infoGenre = "";
    this.audioPlayer.infoComment = "";
    this.audioPlayer.infoPath = this.item.path;
    Audioplayer_1605824991_81658aaa1b.access$5100(this.audioPlayer);
    this.audioPlayer.trackInfoShown = true;
    this.audioPlayer.showDialog(2);
  }
}
