/*
 * Runnable used when no track info is available for an item. It shows the same dialog 2 as a
 * successful lookup, but fills it only from the item's title and path.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792914_e84e994edf$18
  implements Runnable
{
  final Audioplayer_1605792914_e84e994edf activity;
  final AudioItem item;

  Audioplayer_1605792914_e84e994edf$18(Audioplayer_1605792914_e84e994edf activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void run()
  {
    // Fallback that shows dialog 2 with only title and path. The other fields are blanked so the
    // previous track's values do not show.
    this.activity.removeDialog(3);
    Audioplayer_1605792914_e84e994edf.access$5300(this.activity);
    // Here access$5500, which calls renewInfoDialog, runs before the fields are written, while the
    // track-info listener calls it only after infoReady is set.
    Audioplayer_1605792914_e84e994edf.access$5500(this.activity);
    this.activity.infoTitle = this.item.title;
    this.activity.infoArtist = "";
    this.activity.infoAlbum = "";
    this.activity.infoGenre = "";
    this.activity.infoComment = "";
    this.activity.infoPath = this.item.path;
    Audioplayer_1605792914_e84e994edf.access$5100(this.activity);
    // Set after the fields are filled, just before dialog 2 is shown.
    this.activity.infoReady = true;
    this.activity.showDialog(2);
  }
}
