/*
 * Runnable that removes dialog 3 and shows a long toast saying the track info could not be
 * obtained.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605792742_a6922585f0$19 implements Runnable {
    final Audioplayer_1605792742_a6922585f0 this$0;

    Audioplayer_1605792742_a6922585f0$19(Audioplayer_1605792742_a6922585f0 fullquranplayer) {
        this$0 = fullquranplayer;
    }

    @Override
    public final void run() {
        this$0.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
