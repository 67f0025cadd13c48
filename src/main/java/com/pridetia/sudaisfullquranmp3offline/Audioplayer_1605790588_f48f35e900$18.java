/*
 * Shows the info dialog for one AudioItem without track metadata: it removes dialog 3, fills the
 * info fields with the item's title and path and empty text for the rest, marks trackInfoShown and
 * shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790588_f48f35e900$18 implements Runnable {

   final Audioplayer_1605790588_f48f35e900 activity;
   final AudioItem item;


   Audioplayer_1605790588_f48f35e900$18(Audioplayer_1605790588_f48f35e900 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void run() {
      this.activity.removeDialog(3);
      Audioplayer_1605790588_f48f35e900.access$5300(this.activity);
      // Unlike the TrackInfo callback, this helper runs before the info fields are filled.
      Audioplayer_1605790588_f48f35e900.access$5500(this.activity);
      this.activity.infoTitle = this.item.title;
      this.activity.infoArtist = "";
      this.activity.infoAlbum = "";
      this.activity.infoDetails = "";
      this.activity.infoComment = "";
      this.activity.infoFileName = this.item.path;
      Audioplayer_1605790588_f48f35e900.access$5100(this.activity);
      this.activity.trackInfoShown = true;
      this.activity.showDialog(2);
   }
}
