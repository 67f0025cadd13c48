/*
 * Once track info for one AudioItem arrives, removes dialog 3, fills the activity's info fields
 * from the item and the info, and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824184_f6f1bb913a$17
  implements TrackInfoListener
{
  final Audioplayer_1605824184_f6f1bb913a this$0;
  final AudioItem val$item;

  Audioplayer_1605824184_f6f1bb913a$17(Audioplayer_1605824184_f6f1bb913a activity, AudioItem item)
  {
    this.this$0 = activity;
    this.val$item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    this.this$0.removeDialog(3);
    Audioplayer_1605824184_f6f1bb913a.access$5300(this.this$0);
    this.this$0.infoTitle = this.val$item.title;
    // With no track info, artist, album and year become empty strings, so the dialog has only the
    // item's title and path; the comment field is cleared in both cases.
    if (trackInfo != null)
    {
      this.this$0.infoArtist = trackInfo.artist;
      this.this$0.infoAlbum = trackInfo.album;
      this.this$0.infoYear = trackInfo.year;
    }
    else
    {
      this.this$0.infoArtist = "";
      this.this$0.infoAlbum = "";
      this.this$0.infoYear = "";
    }
    this.this$0.infoComment = "";
    this.this$0.infoFileName = this.val$item.path;
    Audioplayer_1605824184_f6f1bb913a.access$5100(this.this$0);
    // infoLoaded is set only after every info field has been written.
    this.this$0.infoLoaded = true;
    Audioplayer_1605824184_f6f1bb913a.access$5500(this.this$0);
    this.this$0.showDialog(2);
  }
}
