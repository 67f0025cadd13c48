package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Runnable that removes dialog 3 and shows a long toast with the unable_to_get_track_info string,
 * using the owner as the Context.
 */
final class Audioplayer_1605791021_81a2df8788$19 implements Runnable {
	private final Audioplayer_1605791021_81a2df8788 owner;
	
   	Audioplayer_1605791021_81a2df8788$19(Audioplayer_1605791021_81a2df8788 owner) {
		this.owner = owner;
	}

    @Override
    public final void run() {
    	owner.removeDialog(3);
    	Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }     		
}
