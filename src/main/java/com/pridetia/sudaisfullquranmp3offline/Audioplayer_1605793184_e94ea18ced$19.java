/*
 * Closes dialog 3 and shows a long toast from the unable_to_get_track_info string, leaving the
 * activity's info fields unchanged.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605793184_e94ea18ced$19 implements Runnable {
    final Audioplayer_1605793184_e94ea18ced activity;

    Audioplayer_1605793184_e94ea18ced$19(final Audioplayer_1605793184_e94ea18ced activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
