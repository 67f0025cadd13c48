package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class AudioPlayerActivity$19
  implements Runnable
{
  final AudioPlayerActivity activity;

  AudioPlayerActivity$19(AudioPlayerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    // Dialog 3 is removed before the failure toast. The duration 1 equals Toast.LENGTH_LONG.
    this.activity.removeDialog(3);
    Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
  }
}
