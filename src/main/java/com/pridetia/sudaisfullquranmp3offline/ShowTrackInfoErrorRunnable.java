/*
 * Closes dialog 3 on the player and shows the unable_to_get_track_info string in a long toast,
 * with the player as the Context.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class ShowTrackInfoErrorRunnable implements Runnable {
    private final Audioplayer_1605790255_e0ec4e1414 outer;

    ShowTrackInfoErrorRunnable(Audioplayer_1605790255_e0ec4e1414 outerparam) {
        outer = outerparam;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
