/*
 * Error task that createTrackInfoErrorTask hands to PlayerActivity. It closes dialog 3 and then
 * shows the unable_to_get_track_info string as a toast with Toast.LENGTH_LONG.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Only removes dialog 3 and shows a toast. The track fields and trackInfoReady are left unchanged.
 */
final class Audioplayer_1605823877_f114c43526$19 implements Runnable {
    final Audioplayer_1605823877_f114c43526 owner;
    Audioplayer_1605823877_f114c43526$19(Audioplayer_1605823877_f114c43526 owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        owner.removeDialog(3);
        Toast.
            makeText(owner,R.string.unable_to_get_track_info,Toast.LENGTH_LONG).
            show();
    }
}
