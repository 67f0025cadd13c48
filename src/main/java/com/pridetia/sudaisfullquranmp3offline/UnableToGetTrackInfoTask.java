/*
 * Removes the owner's dialog 3 and shows a long toast with the unable_to_get_track_info string;
 * none of the owner's info fields are touched.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class UnableToGetTrackInfoTask implements Runnable {
    
    private final Audioplayer_1605768618_1189a7c660 owner;
    
    UnableToGetTrackInfoTask(Audioplayer_1605768618_1189a7c660 owner) {
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
    	owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
}
