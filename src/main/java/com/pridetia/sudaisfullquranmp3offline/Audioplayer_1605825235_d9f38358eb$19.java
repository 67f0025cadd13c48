/*
 * Serves as the task that the player's createTrackInfoErrorTask returns; the player acts as both
 * dialog owner and toast Context.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Removes dialog 3, then shows a long toast with the track-info error text.
 */
final class Audioplayer_1605825235_d9f38358eb$19 implements Runnable {
    final Audioplayer_1605825235_d9f38358eb player;

    Audioplayer_1605825235_d9f38358eb$19(Audioplayer_1605825235_d9f38358eb player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Toast.makeText(player,
                R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
}
