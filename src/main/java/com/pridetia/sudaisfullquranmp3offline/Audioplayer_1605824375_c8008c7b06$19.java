/*
 * Closes dialog 3 and tells the user in a long toast that track info could not be fetched.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605824375_c8008c7b06$19
  implements Runnable
{
  final Audioplayer_1605824375_c8008c7b06 player;
  
  Audioplayer_1605824375_c8008c7b06$19(Audioplayer_1605824375_c8008c7b06 player)
  {
    this.player = player;
  }
  
  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    // Duration 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.player, R.string.unable_to_get_track_info, 1).show();
  }
}
