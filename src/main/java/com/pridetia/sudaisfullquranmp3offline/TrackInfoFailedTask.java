package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

// This task displays failure messages when track info retrieval fails.
final class TrackInfoFailedTask implements Runnable {
	final Audioplayer_1605774555_910283c6d7 outer;

  TrackInfoFailedTask(final Audioplayer_1605774555_910283c6d7 paramAudioPlayerV4)
  {
    this.outer = paramAudioPlayerV4;
  }

  @Override
  public final void run()
  {
    // Dialog 3 is removed before the message is shown.
    this.outer.removeDialog(3);
    // Duration 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.outer, R.string.unable_to_get_track_info, 1).show();
  }
}
