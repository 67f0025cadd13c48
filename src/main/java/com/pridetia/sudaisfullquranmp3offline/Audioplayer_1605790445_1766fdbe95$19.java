/*
 * Runnable that removes dialog 3 and tells the user with a long toast that the track information
 * could not be fetched.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605790445_1766fdbe95$19
        implements Runnable {
    private final Audioplayer_1605790445_1766fdbe95 owner;

    Audioplayer_1605790445_1766fdbe95$19(
            Audioplayer_1605790445_1766fdbe95 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
}
