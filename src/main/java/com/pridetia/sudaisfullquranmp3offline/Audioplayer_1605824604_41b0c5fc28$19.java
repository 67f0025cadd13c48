/*
 * Error task for a failed lookup: unlike the listener and the fallback task, it shows no dialog 2
 * and writes no info field, so trackInfoReady keeps its value.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast saying track info is unavailable.
 */
final class Audioplayer_1605824604_41b0c5fc28$19
  implements Runnable
{
  final Audioplayer_1605824604_41b0c5fc28 outer;

  Audioplayer_1605824604_41b0c5fc28$19(Audioplayer_1605824604_41b0c5fc28 activity)
  {
    this.outer = activity;
  }

  @Override
  public final void run()
  {
    this.outer.removeDialog(3);
    Toast.makeText(this.outer, R.string.unable_to_get_track_info, 1).show();
  }
}
