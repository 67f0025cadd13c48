/*
 * Closes the managed dialog with id 3 and tells the user, with a long toast, that track
 * information could not be fetched.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605790750_0ef8120a3a$19 implements Runnable {

    Audioplayer_1605790750_0ef8120a3a$19(Audioplayer_1605790750_0ef8120a3a audioplayer) { 
    	super();
        outer = audioplayer;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    final Audioplayer_1605790750_0ef8120a3a outer;
}
