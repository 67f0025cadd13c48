/*
 * Removes dialog 3 and shows a toast saying the track info could not be retrieved.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605824184_f6f1bb913a$19
  implements Runnable
{
  final Audioplayer_1605824184_f6f1bb913a this$0;

  Audioplayer_1605824184_f6f1bb913a$19(Audioplayer_1605824184_f6f1bb913a activity)
  {
    this.this$0 = activity;
  }

  @Override
  public final void run()
  {
    this.this$0.removeDialog(3);
    // The 1 is Toast.LENGTH_LONG.
    Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
  }
}
