/*
 * Closes dialog 3 and shows the unable_to_get_track_info string as a long toast, using the outer
 * Audioplayer_1605790526_c7325fcd9b as the context.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605790526_c7325fcd9b$19 implements Runnable {

    Audioplayer_1605790526_c7325fcd9b$19(final Audioplayer_1605790526_c7325fcd9b this$0) {
        this.outer = this$0;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }

    final Audioplayer_1605790526_c7325fcd9b outer;
}
