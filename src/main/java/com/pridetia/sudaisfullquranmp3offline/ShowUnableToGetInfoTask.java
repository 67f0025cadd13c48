/*
 * Runnable that, when run, removes the owner activity's managed dialog 3 and shows a long toast
 * saying track info could not be obtained.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class ShowUnableToGetInfoTask implements Runnable {
    final Audioplayer_1605824560_0c5099d1d3 owner;

    ShowUnableToGetInfoTask(Audioplayer_1605824560_0c5099d1d3 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Removing rather than dismissing discards the dialog, so showing it again recreates it.
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
