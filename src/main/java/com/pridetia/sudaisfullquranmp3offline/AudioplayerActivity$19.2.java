package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class AudioplayerActivity$19 implements Runnable {
  final AudioplayerActivity owner;

  AudioplayerActivity$19(AudioplayerActivity owner) {
    this.owner = owner;
  }
  
  @Override
  public final void run() {
    this.owner.removeDialog(3);
    // 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.owner, R.string.unable_to_get_track_info, 1).show();
  }
}
