/*
 * Removes dialog 3 and shows the unable_to_get_track_info string to the user as a long toast.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605773885_743b704901$19 implements Runnable {
    final Audioplayer_1605773885_743b704901 player;

    Audioplayer_1605773885_743b704901$19(Audioplayer_1605773885_743b704901 activity) {
        this.player = activity;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info,
                       Toast.LENGTH_LONG).show();
    }
}
