package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Removes dialog 3 and shows a long toast saying track info could not be fetched.
 */
final class AudioplayerUnableToastRunnable implements Runnable {
    final AudioplayerActivity outer;

    AudioplayerUnableToastRunnable(
            final AudioplayerActivity outer) {
        super();

        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info,
                 Toast.LENGTH_LONG).show();
    }
}
