/*
 * Removes dialog 3, fills the activity's info fields with only the item's title and path, leaving
 * every other field empty, and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824184_f6f1bb913a$18
  implements Runnable
{
  final Audioplayer_1605824184_f6f1bb913a this$0;
  final AudioItem val$item;

  Audioplayer_1605824184_f6f1bb913a$18(Audioplayer_1605824184_f6f1bb913a activity, AudioItem item)
  {
    this.this$0 = activity;
    this.val$item = item;
  }

  @Override
  public final void run()
  {
    this.this$0.removeDialog(3);
    Audioplayer_1605824184_f6f1bb913a.access$5300(this.this$0);
    // Unlike the track-info listener, this calls access$5500 before the fields are written rather
    // than after infoLoaded is set.
    Audioplayer_1605824184_f6f1bb913a.access$5500(this.this$0);
    this.this$0.infoTitle = this.val$item.title;
    this.this$0.infoArtist = "";
    this.this$0.infoAlbum = "";
    this.this$0.infoYear = "";
    this.this$0.infoComment = "";
    this.this$0.infoFileName = this.val$item.path;
    Audioplayer_1605824184_f6f1bb913a.access$5100(this.this$0);
    this.this$0.infoLoaded = true;
    this.this$0.showDialog(2);
  }
}
