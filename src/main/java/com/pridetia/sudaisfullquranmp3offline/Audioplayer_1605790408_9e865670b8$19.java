/*
 * Serves as the activity's track-info error task. It touches no track fields, so values from an
 * earlier track stay on the activity.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast when track info cannot be fetched.
 */
final class Audioplayer_1605790408_9e865670b8$19 implements Runnable {

    final Audioplayer_1605790408_9e865670b8 activity;

    Audioplayer_1605790408_9e865670b8$19(Audioplayer_1605790408_9e865670b8 mediaPlayerDemo) {
        this.activity = mediaPlayerDemo;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
