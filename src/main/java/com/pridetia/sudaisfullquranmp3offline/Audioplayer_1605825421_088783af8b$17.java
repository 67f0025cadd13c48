/*
 * Fills the player's track-info fields for one item from a looked-up TrackInfo, then shows dialog
 * 2 in place of dialog 3.
 */
package com.pridetia.sudaisfullquranmp3offline;

  final class Audioplayer_1605825421_088783af8b$17 implements TrackInfoListener {
        final Audioplayer_1605825421_088783af8b this$0;
  final AudioItem val$item;

  Audioplayer_1605825421_088783af8b$17(Audioplayer_1605825421_088783af8b audioplayer, AudioItem audioitem) {
    super();
    this$0 = audioplayer;
    val$item = audioitem;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackinfo) {
    this$0.removeDialog(3);
    Audioplayer_1605825421_088783af8b.access$5300(this$0);
    this$0.trackInfoTitle = val$item.title;
    // With no TrackInfo, artist, album and year are blanked instead of being kept from an earlier
    // item, while title and description still come from the item.
    if (trackinfo != null) {
      this$0.trackInfoArtist = trackinfo.artist;
      this$0.trackInfoAlbum = trackinfo.album;
      this$0.trackInfoYear = trackinfo.year;
    } else {
      this$0.trackInfoArtist = "";
      this$0.trackInfoAlbum = "";
      this$0.trackInfoYear = "";
    }
    this$0.trackInfoComment = "";
    this$0.trackInfoDescription = val$item.description;
    Audioplayer_1605825421_088783af8b.access$5100(this$0);
    this$0.trackInfoRequested = true;
    Audioplayer_1605825421_088783af8b.access$5500(this$0);
    this$0.showDialog(2);
  }
}
