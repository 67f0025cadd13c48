/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string, using the
 * outer activity as the Context.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605825376_13562811cd$19 implements Runnable {
    final Audioplayer_1605825376_13562811cd outer;

    Audioplayer_1605825376_13562811cd$19(Audioplayer_1605825376_13562811cd audioplayer_1605825376_13562811cd) {
        outer = audioplayer_1605825376_13562811cd;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
