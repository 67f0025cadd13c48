/*
 * Removes dialog 3 and shows a long toast. Because it is a Runnable, the caller chooses the
 * thread, and Toast.show needs one with a Looper, such as the main thread.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

// Show an error message if we can't get track details
final class Audioplayer_1605793233_8f4afdcc09$19 implements Runnable {

    final Audioplayer_1605793233_8f4afdcc09 player;

    Audioplayer_1605793233_8f4afdcc09$19(Audioplayer_1605793233_8f4afdcc09 player) {
        this.player = player;
    }

    @Override
    public final void run() {

        player.removeDialog(3);

        Toast.makeText(player, R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();

    }

}
