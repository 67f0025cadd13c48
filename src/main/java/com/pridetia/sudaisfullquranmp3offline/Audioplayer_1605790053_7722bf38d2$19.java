/*
 * Runnable that removes dialog 3 and shows a long toast with the unable_to_get_track_info text on
 * the activity.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605790053_7722bf38d2$19
    implements Runnable {

    final Audioplayer_1605790053_7722bf38d2 this$0;

    @Override
    public final void run() {
        this$0.removeDialog(3);
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
    }

    Audioplayer_1605790053_7722bf38d2$19(Audioplayer_1605790053_7722bf38d2 activity) {
        this$0 = activity;
    }
}
