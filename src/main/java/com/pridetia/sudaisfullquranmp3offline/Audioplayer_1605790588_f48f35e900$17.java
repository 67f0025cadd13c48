/*
 * Track-info callback for one AudioItem: it removes dialog 3, fills the activity's info fields
 * from the item and the returned TrackInfo, marks trackInfoShown and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790588_f48f35e900$17 implements TrackInfoListener {

   final Audioplayer_1605790588_f48f35e900 activity;
   final AudioItem item;


   Audioplayer_1605790588_f48f35e900$17(Audioplayer_1605790588_f48f35e900 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onTrackInfo(TrackInfo ti) {
      this.activity.removeDialog(3);
      Audioplayer_1605790588_f48f35e900.access$5300(this.activity);
      this.activity.infoTitle = this.item.title;
      // With a null TrackInfo, artist, album and details are left blank, but the title and file
      // name still come from the item; details takes the year.
      if(ti != null) {
         this.activity.infoArtist = ti.artist;
         this.activity.infoAlbum = ti.album;
         this.activity.infoDetails = ti.year;
      } else {
         this.activity.infoArtist = "";
         this.activity.infoAlbum = "";
         this.activity.infoDetails = "";
      }

      this.activity.infoComment = "";
      this.activity.infoFileName = this.item.path;
      Audioplayer_1605790588_f48f35e900.access$5100(this.activity);
      this.activity.trackInfoShown = true;
      Audioplayer_1605790588_f48f35e900.access$5500(this.activity);
      this.activity.showDialog(2);
   }
}
