/*
 * Runnable that removes dialog 3 and shows a toast with the unable_to_get_track_info string when
 * track info cannot be fetched.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605825197_0c9102f4d8$19 implements Runnable {
    final Audioplayer_1605825197_0c9102f4d8 activity;
    Audioplayer_1605825197_0c9102f4d8$19(Audioplayer_1605825197_0c9102f4d8 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
    }
}
