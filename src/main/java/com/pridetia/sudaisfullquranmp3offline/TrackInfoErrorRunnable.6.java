package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
* Shows an error message to the user as a toast.
*/
final class TrackInfoErrorRunnable implements Runnable {

    final AudioplayerActivity owner;

    TrackInfoErrorRunnable(final AudioplayerActivity fragment){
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
