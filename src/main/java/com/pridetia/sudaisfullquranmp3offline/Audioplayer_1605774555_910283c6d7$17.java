/*
 * Built per item by createTrackInfoListener of Audioplayer_1605774555_910283c6d7. The title and
 * description come from the item, and artist, album and genre come from trackInfo. Only after all
 * six fields are set do the build, flag, renew and showDialog(2) steps run.
 */
package com.pridetia.sudaisfullquranmp3offline;

// Shows the track info dialog once the track info has been retrieved.
final class Audioplayer_1605774555_910283c6d7$17 implements TrackInfoListener {
  final AudioItem item;
  final Audioplayer_1605774555_910283c6d7 outer;

  Audioplayer_1605774555_910283c6d7$17(final Audioplayer_1605774555_910283c6d7 paramAudioPlayerV4, final AudioItem item) {
    this.outer = paramAudioPlayerV4;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    // Dialog 3 is removed and the retriever released before dialog 2 is shown.
    this.outer.removeDialog(3);
    this.outer.releaseTrackInfoRetriever();
    this.outer.infoTitle = this.item.title;
    if (trackInfo != null) {
      this.outer.infoArtist = trackInfo.artist;
      this.outer.infoAlbum = trackInfo.album;
      this.outer.infoGenre = trackInfo.genre;
    } else {
      this.outer.infoArtist = "";
      this.outer.infoAlbum = "";
      this.outer.infoGenre = "";
    }
    // infoComment is blanked on both paths, so a value from an earlier item never remains.
    this.outer.infoComment = "";
    this.outer.infoDescription = this.item.description;
    this.outer.updateTrackInfoViews();
    this.outer.showingTrackInfo = true;
    this.outer.prepareTrackInfoDialog();
    this.outer.showDialog(2);
  }
}
