/*
 * Removes dialog 3 and shows the unable_to_get_track_info string as a toast, using the outer
 * player as the context.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605774206_a44718447d$19 implements Runnable {
    final Audioplayer_1605774206_a44718447d outer;

    Audioplayer_1605774206_a44718447d$19(Audioplayer_1605774206_a44718447d outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
    }
}
