/*
 * Gives the player activity a task to run when track info cannot be obtained. It holds no state
 * beyond the activity it acts on.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605823710_90b4a6f29d$19 implements Runnable {
    final Audioplayer_1605823710_90b4a6f29d outer;

    Audioplayer_1605823710_90b4a6f29d$19(Audioplayer_1605823710_90b4a6f29d activity) {

        outer = activity;

    }

    @Override
    public final void run() {

        // Closes dialog 3 and shows a toast. No info dialog is opened on this path.
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();

    }

}
