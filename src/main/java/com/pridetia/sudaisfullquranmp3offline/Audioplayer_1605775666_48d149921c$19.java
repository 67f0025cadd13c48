/*
 * Runnable that removes dialog 3 and shows the unable_to_get_track_info string as a long toast.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605775666_48d149921c$19 implements Runnable {

    Audioplayer_1605775666_48d149921c$19(Audioplayer_1605775666_48d149921c this$1) {
        this$0 = this$1;
    }

    @Override
    public final void run() {
        this$0.removeDialog(3);
        // A duration of 1 equals Toast.LENGTH_LONG.
        Toast.makeText(this$0, com.pridetia.sudaisfullquranmp3offline.R.string.unable_to_get_track_info, 1).show();
    }

    final Audioplayer_1605775666_48d149921c this$0;
}
