/*
 * Closes dialog 3 and shows the unable_to_get_track_info string as a long toast on the player.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605792834_8f69863163$19 implements Runnable {

    Audioplayer_1605792834_8f69863163$19(Audioplayer_1605792834_8f69863163 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    private final Audioplayer_1605792834_8f69863163 player;
}
