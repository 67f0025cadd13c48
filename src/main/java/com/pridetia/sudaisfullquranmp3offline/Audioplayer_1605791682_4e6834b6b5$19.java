/*
 * Error task for the player: running it closes dialog 3 and shows the unable_to_get_track_info
 * string as a toast, changing no track field and opening no dialog.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605791682_4e6834b6b5$19
  implements Runnable
{
  final Audioplayer_1605791682_4e6834b6b5 this$0;
  
  Audioplayer_1605791682_4e6834b6b5$19(Audioplayer_1605791682_4e6834b6b5 paramAudioPlayer)
  {
    this.this$0 = paramAudioPlayer;
  }
  
  @Override
  public final void run()
  {
    this.this$0.removeDialog(3);
    // The 1 is Toast.LENGTH_LONG; dialog 3 is removed first.
    Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
  }
}
