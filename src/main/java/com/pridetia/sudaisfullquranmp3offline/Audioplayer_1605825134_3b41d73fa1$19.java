/*
 * Runnable that removes dialog 3 and shows a long toast with the unable_to_get_track_info string.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605825134_3b41d73fa1$19 implements Runnable {
    final Audioplayer_1605825134_3b41d73fa1 player;

    Audioplayer_1605825134_3b41d73fa1$19(Audioplayer_1605825134_3b41d73fa1 player) {
        this.player = player;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.player.removeDialog(3);
        Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
