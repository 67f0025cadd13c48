/*
 * Runnable handed out by the player's createTrackInfoErrorTask. It holds only the owner activity,
 * which is used both to remove the dialog and as the toast's Context.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
* Shows an error message to the user as a toast.
*/
final class Audioplayer_1605775258_87033a8375$19 implements Runnable {

    final Audioplayer_1605775258_87033a8375 owner;

    Audioplayer_1605775258_87033a8375$19(final Audioplayer_1605775258_87033a8375 fragment){
        owner = fragment;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        // Closes dialog 3 and shows a long toast. The track fields and trackInfoReady stay
        // unchanged.
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
