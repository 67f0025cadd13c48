/*
 * Closes dialog 3 and shows the unable_to_get_track_info message as a toast; duration 1 is
 * Toast.LENGTH_LONG.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605774651_3da55bea81$19
implements Runnable {
    final Audioplayer_1605774651_3da55bea81 activity;

    Audioplayer_1605774651_3da55bea81$19(Audioplayer_1605774651_3da55bea81 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
    }
}
