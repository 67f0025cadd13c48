/*
 * Runnable that removes dialog 3 on the outer instance and shows a long toast that the track info
 * could not be read.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605824240_56b09f37f3$19 implements Runnable {
    final Audioplayer_1605824240_56b09f37f3 outer;

    Audioplayer_1605824240_56b09f37f3$19(Audioplayer_1605824240_56b09f37f3 audioplayer_1605824240_56b09f37f3) {
        this.outer = audioplayer_1605824240_56b09f37f3;
    }

    @Override
    public final void run() {
        this.outer.removeDialog(3);
        // The duration value 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.outer, R.string.unable_to_get_track_info, 1).show();
    }
}
