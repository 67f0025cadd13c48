/*
 * Removes dialog 3 and shows a long toast with unable_to_get_track_info. No track fields change,
 * so trackInfoLoaded keeps its value.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605824758_55ba2ec4bb$19 implements Runnable {

    final Audioplayer_1605824758_55ba2ec4bb this$0;

    Audioplayer_1605824758_55ba2ec4bb$19(Audioplayer_1605824758_55ba2ec4bb activity) {
        this.this$0 = activity;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
