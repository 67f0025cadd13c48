/*
 * Error task for a failed track-info lookup. It closes dialog 3 and shows a toast instead of
 * dialog 2, and it leaves every track field of the activity unchanged.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605824476_bfe865f6c5$19
  implements Runnable
{
  final Audioplayer_1605824476_bfe865f6c5 activity;

  Audioplayer_1605824476_bfe865f6c5$19(Audioplayer_1605824476_bfe865f6c5 paramActivity)
  {
    this.activity = paramActivity;
  }

  @Override
  public final void run()
  {
    this.activity.removeDialog(3);
    // A duration of 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
  }
}
