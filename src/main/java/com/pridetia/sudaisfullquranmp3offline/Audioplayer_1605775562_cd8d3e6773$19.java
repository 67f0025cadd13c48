/*
 * Removes dialog 3 and shows the unable_to_get_track_info string as a long toast, holding only the
 * enclosing player.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605775562_cd8d3e6773$19 implements Runnable {

    // Enclosing instance.
    final Audioplayer_1605775562_cd8d3e6773 owner;

    Audioplayer_1605775562_cd8d3e6773$19(Audioplayer_1605775562_cd8d3e6773 audioplayer) {
        owner = audioplayer;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
