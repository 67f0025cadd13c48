/*
 * Error task for the player: it removes dialog 3 and shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605775170_7c1e4c562b$19 implements Runnable {
  final Audioplayer_1605775170_7c1e4c562b owner;

  Audioplayer_1605775170_7c1e4c562b$19(Audioplayer_1605775170_7c1e4c562b owner) {
    this.owner = owner;
  }
  
  @Override
  public final void run() {
    this.owner.removeDialog(3);
    // 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.owner, R.string.unable_to_get_track_info, 1).show();
  }
}
