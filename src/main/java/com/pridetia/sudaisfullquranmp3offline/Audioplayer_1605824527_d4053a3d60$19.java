/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string; outer is
 * passed to makeText as the Context, so it must be one.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Anonymous runnable that reports a failure to get track info
 */
final class Audioplayer_1605824527_d4053a3d60$19 implements Runnable {

    final Audioplayer_1605824527_d4053a3d60 outer;

    Audioplayer_1605824527_d4053a3d60$19(
            final Audioplayer_1605824527_d4053a3d60 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {

        outer.removeDialog(3);
        final Toast toast =
                Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
        toast.show();
    }

}
