/*
 * Runnable that removes dialog 3 and shows a long toast with the unable_to_get_track_info string
 * in place of track details.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

  final class Audioplayer_1605825421_088783af8b$19 implements Runnable {
        final Audioplayer_1605825421_088783af8b this$0;

  Audioplayer_1605825421_088783af8b$19(Audioplayer_1605825421_088783af8b audioplayer) {
    super();
    this$0 = audioplayer;
  }

  @Override
  public final void run() {
    this$0.removeDialog(3);
    Toast.makeText(this$0, R.string.unable_to_get_track_info,
                    Toast.LENGTH_LONG).show();
  }
}
