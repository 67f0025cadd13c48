/*
 * Removes dialog 3 and shows a long toast (duration 1 is Toast.LENGTH_LONG) saying that track
 * information could not be obtained.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605824991_81658aaa1b$19
  implements Runnable
{
  final Audioplayer_1605824991_81658aaa1b audioPlayer;

  Audioplayer_1605824991_81658aaa1b$19(Audioplayer_1605824991_81658aaa1b audioPlayer)
  {
    this.audioPlayer = audioPlayer;
  }

  @Override
  public final void run()
  {
    this.audioPlayer.removeDialog(3);
    Toast.makeText(this.audioPlayer, R.string.unable_to_get_track_info, 1).show();
  }
}
