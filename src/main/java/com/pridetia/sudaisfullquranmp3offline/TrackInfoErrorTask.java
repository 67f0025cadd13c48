/*
 * Runnable that removes dialog 3 from the owner and shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class TrackInfoErrorTask implements Runnable {
    final Audioplayer_1605774336_da7e00fb44 owner;

    TrackInfoErrorTask(Audioplayer_1605774336_da7e00fb44 activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
