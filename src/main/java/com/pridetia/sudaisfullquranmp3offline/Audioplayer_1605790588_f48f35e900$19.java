/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info text on the activity.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605790588_f48f35e900$19 implements Runnable {

   final Audioplayer_1605790588_f48f35e900 activity;


   Audioplayer_1605790588_f48f35e900$19(Audioplayer_1605790588_f48f35e900 activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.removeDialog(3);
      Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}
