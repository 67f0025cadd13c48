/*
 * Closes dialog 3 and shows a long toast with the unable_to_get_track_info text; dialog 2 is not
 * shown and the track-info fields are left unchanged.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605775507_6b589208ba$19 implements Runnable {
    final Audioplayer_1605775507_6b589208ba activity;

    Audioplayer_1605775507_6b589208ba$19(Audioplayer_1605775507_6b589208ba activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG)
                .show();
    }
}
