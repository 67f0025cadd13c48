/*
 * Error task for the player: when track info cannot be fetched, it removes dialog 3 and shows a
 * long toast with the unable_to_get_track_info string.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605775217_013ef1c753$19 implements Runnable {
    final Audioplayer_1605775217_013ef1c753 activity;

    Audioplayer_1605775217_013ef1c753$19(Audioplayer_1605775217_013ef1c753 sudaisfullquranaudio) {
        activity = sudaisfullquranaudio;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        // Passing 1 equals Toast.LENGTH_LONG. Dialog 3 is removed first.
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
