/*
 * Fills the player's track-information fields once metadata for one item arrives, then removes
 * dialog 3 and shows dialog 2. Title and path always come from the item, while artist, album and
 * genre come from the TrackInfo.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824991_81658aaa1b$17
  implements TrackInfoListener
{
  final Audioplayer_1605824991_81658aaa1b audioPlayer;
  final AudioItem item;

  Audioplayer_1605824991_81658aaa1b$17(Audioplayer_1605824991_81658aaa1b audioPlayer, AudioItem item)
  {
    this.audioPlayer = audioPlayer;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    this.audioPlayer.removeDialog(3);
    Audioplayer_1605824991_81658aaa1b.access$5300(this.audioPlayer);
    this.audioPlayer.infoTitle = this.item.title;
    // A null TrackInfo blanks these fields so that none of a previous track's values remain.
    if (trackInfo != null)
    {
      this.audioPlayer.infoArtist = trackInfo.artist;
      this.audioPlayer.infoAlbum = trackInfo.album;
      this.audioPlayer.infoGenre = trackInfo.genre;
    }
    else
    {
      this.audioPlayer.infoArtist = "";
      this.audioPlayer.infoAlbum = "";
      this.audioPlayer.infoGenre = "";
    }
    // The comment field is cleared whatever the TrackInfo holds.
    this.audioPlayer.infoComment = "";
    this.audioPlayer.infoPath = this.item.path;
    Audioplayer_1605824991_81658aaa1b.access$5100(this.audioPlayer);
    this.audioPlayer.trackInfoShown = true;
    Audioplayer_1605824991_81658aaa1b.access$5500(this.audioPlayer);
    this.audioPlayer.showDialog(2);
  }
}
