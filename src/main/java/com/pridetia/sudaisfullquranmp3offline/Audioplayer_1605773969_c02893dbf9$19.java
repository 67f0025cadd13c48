/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string, with the
 * player serving as the toast's Context.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605773969_c02893dbf9$19 implements Runnable {
    final Audioplayer_1605773969_c02893dbf9 player;

    Audioplayer_1605773969_c02893dbf9$19(final Audioplayer_1605773969_c02893dbf9 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        this.player.removeDialog(3);
        Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
