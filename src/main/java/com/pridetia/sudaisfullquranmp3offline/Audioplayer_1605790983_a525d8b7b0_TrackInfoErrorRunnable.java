/*
 * Removes dialog 3 on the owner and shows the unable_to_get_track_info string as a long toast,
 * leaving the owner's track fields and trackInfoAvailable unchanged.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605790983_a525d8b7b0_TrackInfoErrorRunnable implements Runnable {
	final Audioplayer_1605790983_a525d8b7b0 owner;
	Audioplayer_1605790983_a525d8b7b0_TrackInfoErrorRunnable(Audioplayer_1605790983_a525d8b7b0 owner){ this.owner = owner; }
	@Override
	public final void run() {
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

}
