/*
 * Closes dialog 3 and shows the unable_to_get_track_info string as a long toast, with the activity
 * serving as the toast's Context.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605774847_c288550c85$19 implements Runnable {
    final Audioplayer_1605774847_c288550c85 outer;

    Audioplayer_1605774847_c288550c85$19(final Audioplayer_1605774847_c288550c85 audioPlayerActivity) {
        this.outer = audioPlayerActivity;
    }

    @Override
    public final void run() {
        this.outer.removeDialog(3);
        Toast.makeText(this.outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
