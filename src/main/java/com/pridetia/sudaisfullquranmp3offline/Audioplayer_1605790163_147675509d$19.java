/*
 * Error task for a failed track-info lookup: it closes dialog 3 and shows a long toast. The
 * player's info fields and showingTrackInfo stay unchanged.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605790163_147675509d$19
  implements Runnable
{
  final Audioplayer_1605790163_147675509d this$0;
  
  Audioplayer_1605790163_147675509d$19(Audioplayer_1605790163_147675509d audioPlayer)
  {
    this$0 = audioPlayer;
  }
  
  @Override
  public final void run()
  {
    this$0.removeDialog(3);
    // A duration of 1 is Toast.LENGTH_LONG. Dialog 3 is removed first so it does not stay over the
    // message.
    Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
  }
}
