/*
 * Runnable from the player's createTrackInfoErrorTask that closes dialog 3 and shows the
 * unable_to_get_track_info message as a long toast, with the player as the toast's Context.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605775294_cb8742a79f$19 implements Runnable {
    private final Audioplayer_1605775294_cb8742a79f audioplayer;

    Audioplayer_1605775294_cb8742a79f$19(final Audioplayer_1605775294_cb8742a79f audioplayer_) {
        this.audioplayer = audioplayer_;
    }

    @Override
    public final void run() {
          // Leaves the current track fields as they are and only reports the failure.
          this.audioplayer.removeDialog(3);
          Toast.makeText(this.audioplayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
