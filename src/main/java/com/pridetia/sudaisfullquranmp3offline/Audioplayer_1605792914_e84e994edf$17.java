/*
 * Track-info listener that fills the activity's info fields for one AudioItem and then opens
 * dialog 2. The steps run in this order: drop dialog 3, clear the info text through access$5300,
 * copy the title, tag fields and path, rebuild the text through access$5100, mark infoReady, renew
 * the dialog through access$5500, then show it.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792914_e84e994edf$17
  implements TrackInfoListener
{
  final Audioplayer_1605792914_e84e994edf activity;
  final AudioItem item;

  Audioplayer_1605792914_e84e994edf$17(Audioplayer_1605792914_e84e994edf activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    // The dialog 3 shown while fetching is removed before dialog 2 opens.
    this.activity.removeDialog(3);
    Audioplayer_1605792914_e84e994edf.access$5300(this.activity);
    // Title and path come from the item rather than from trackInfo, so they are filled in both
    // branches.
    this.activity.infoTitle = this.item.title;
    // With no track info, artist, album and genre are blanked so the previous track's values do
    // not show.
    if (trackInfo != null)
    {
      this.activity.infoArtist = trackInfo.artist;
      this.activity.infoAlbum = trackInfo.album;
      this.activity.infoGenre = trackInfo.genre;
    }
    else
    {
      this.activity.infoArtist = "";
      this.activity.infoAlbum = "";
      this.activity.infoGenre = "";
    }
    // The comment is blank even when trackInfo carries data.
    this.activity.infoComment = "";
    this.activity.infoPath = this.item.path;
    Audioplayer_1605792914_e84e994edf.access$5100(this.activity);
    // Set only after every info field is filled, just before dialog 2 is shown.
    this.activity.infoReady = true;
    Audioplayer_1605792914_e84e994edf.access$5500(this.activity);
    this.activity.showDialog(2);
  }
}
