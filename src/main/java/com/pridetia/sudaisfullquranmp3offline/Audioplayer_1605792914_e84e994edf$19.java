/*
 * Runnable for a failed track-info fetch: it closes dialog 3, which was opened for the fetch, and
 * shows the unable_to_get_track_info string as a toast.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605792914_e84e994edf$19
  implements Runnable
{
  final Audioplayer_1605792914_e84e994edf activity;

  Audioplayer_1605792914_e84e994edf$19(Audioplayer_1605792914_e84e994edf activity)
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
