/*
 * Runnable that removes the owner's dialog 3 and shows a long Toast with the
 * unable_to_get_track_info string; it calls UI methods, so it has to run on the owner's UI thread.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605790213_af0e2f02cb_ToastRunnable implements Runnable {
    final Audioplayer_1605790213_af0e2f02cb owner;

    Audioplayer_1605790213_af0e2f02cb_ToastRunnable(Audioplayer_1605790213_af0e2f02cb owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
