/*
 * Runnable that closes dialog 3 on the owner and shows a toast saying track info could not be
 * obtained.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class AudioplayerTrackInfoErrorRunnable implements Runnable
{
  private final Audioplayer_1605774419_200c6d27bf owner;

  AudioplayerTrackInfoErrorRunnable(Audioplayer_1605774419_200c6d27bf activity)
  {
    this.owner = activity;
  }

  public final void run()
  {
    owner.removeDialog(3);
    // A duration of 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.owner, R.string.unable_to_get_track_info, 1).show();
  }
}
