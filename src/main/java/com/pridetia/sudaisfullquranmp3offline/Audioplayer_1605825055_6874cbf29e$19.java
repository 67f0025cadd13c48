/*
 * Runnable that removes dialog 3 and shows the unable_to_get_track_info string in a toast, without
 * touching the activity's track fields.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605825055_6874cbf29e$19 implements Runnable {
    final Audioplayer_1605825055_6874cbf29e activity;

    Audioplayer_1605825055_6874cbf29e$19(Audioplayer_1605825055_6874cbf29e activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
    }
}
