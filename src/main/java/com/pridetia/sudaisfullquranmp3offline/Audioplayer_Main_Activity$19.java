package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_Main_Activity$19
  implements Runnable
{
  final Audioplayer_Main_Activity activity;

  Audioplayer_Main_Activity$19(Audioplayer_Main_Activity paramActivity)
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
