/*
 * A Runnable that removes dialog 3 and shows the unable_to_get_track_info string as a toast; the
 * duration 1 is Toast.LENGTH_LONG.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605790857_82677126a4$19 implements Runnable {
    final Audioplayer_1605790857_82677126a4 activity;

    Audioplayer_1605790857_82677126a4$19(Audioplayer_1605790857_82677126a4 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
    }
}
