/*
 * Closes dialog 3 and shows a long toast saying that track info could not be obtained.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605790674_2f543cafd2$19
  implements Runnable
{
  final Audioplayer_1605790674_2f543cafd2 outer;
  
  Audioplayer_1605790674_2f543cafd2$19(Audioplayer_1605790674_2f543cafd2 activity)
  {
    this.outer = activity;
  }
  
  @Override
  public final void run()
  {
    this.outer.removeDialog(3);
    // Duration 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.outer, R.string.unable_to_get_track_info, 1).show();
  }
}
