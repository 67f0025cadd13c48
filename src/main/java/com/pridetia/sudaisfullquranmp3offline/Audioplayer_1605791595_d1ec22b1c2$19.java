/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched; a duration
 * of 1 is the value of Toast.LENGTH_LONG.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605791595_d1ec22b1c2$19 implements Runnable {
    final Audioplayer_1605791595_d1ec22b1c2 outer;

    Audioplayer_1605791595_d1ec22b1c2$19(Audioplayer_1605791595_d1ec22b1c2 activity) {
        outer = activity;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
    }
}
