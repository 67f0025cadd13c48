/*
 * Runnable that closes dialog 3 and shows the unable_to_get_track_info string as a toast. The
 * duration argument 1 is Toast.LENGTH_LONG.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605792970_71e297b98d$19 implements Runnable {
    final Audioplayer_1605792970_71e297b98d this$0;

    Audioplayer_1605792970_71e297b98d$19(Audioplayer_1605792970_71e297b98d audioplayer) {
        this.this$0 = audioplayer;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
