/*
 * Download listener bound to one activity and one AudioItem: a finished download is passed on with
 * that item to an activity helper, and an error with code -3 or -1 stores the failing url in
 * downloadErrorUrl.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790588_f48f35e900$16 implements Downloader.DownloadListener {

   final Audioplayer_1605790588_f48f35e900 activity;
   final AudioItem item;


   Audioplayer_1605790588_f48f35e900$16(Audioplayer_1605790588_f48f35e900 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   @Override
   public final void onDownloadFinished(DownloadResult result) {
      Audioplayer_1605790588_f48f35e900.access$3300(this.activity, this.item, result);
   }

   @Override
   public final void onError(String url, int result) {
      // Other error codes leave downloadErrorUrl as it was.
      if(result == -3 || result == -1) {
         this.activity.downloadErrorUrl = url;
      }

   }
}
