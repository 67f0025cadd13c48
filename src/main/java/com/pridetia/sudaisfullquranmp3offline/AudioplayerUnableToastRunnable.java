/*
 * Runnable that removes managed dialog 3 from the player activity and then shows a long toast
 * saying track info could not be obtained.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class AudioplayerUnableToastRunnable implements Runnable {
    final Audioplayer_1605774996_41ced9201a outer;

    AudioplayerUnableToastRunnable(
            final Audioplayer_1605774996_41ced9201a outer) {
        super();

        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        // The activity doubles as the toast's Context; run this on a Looper thread such as the
        // main thread.
        Toast.makeText(outer, R.string.unable_to_get_track_info,
                 Toast.LENGTH_LONG).show();
    }
}
