/*
 * Takes the track info for one audio item and fills the owner's info fields from it. Dialog 3 is
 * closed and access$5300 runs first. The title and path come from the item, and the artist, album
 * and year come from the TrackInfo. Dialog 2 opens at the end.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class AudioplayerTrackInfoListener implements TrackInfoListener
{
  private final Audioplayer_1605774419_200c6d27bf owner;
  private final AudioItem item;

  AudioplayerTrackInfoListener(Audioplayer_1605774419_200c6d27bf activity, AudioItem item)
  {
    this.owner = activity;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    owner.removeDialog(3);

    Audioplayer_1605774419_200c6d27bf.access$5300(owner);

    this.owner.infoTitle = this.item.title;

    // A null TrackInfo blanks the artist, album and year, so dialog 2 still opens with just the
    // title and path.
    if (trackInfo != null)
    {
      this.owner.infoArtist = trackInfo.artist;
      this.owner.infoAlbum = trackInfo.album;
      this.owner.infoYear = trackInfo.year;
    }
    else
    {
      this.owner.infoArtist = "";
      this.owner.infoAlbum = "";
      this.owner.infoYear = "";
    }

    this.owner.infoComment = "";
    this.owner.infoPath = this.item.path;

    Audioplayer_1605774419_200c6d27bf.access$5100(owner);
    this.owner.showingTrackInfo = true;

    Audioplayer_1605774419_200c6d27bf.access$5500(owner);

    this.owner.showDialog(2);
  }
}
