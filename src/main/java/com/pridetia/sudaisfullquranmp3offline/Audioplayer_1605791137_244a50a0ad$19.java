/*
 * Error task the player hands out through createTrackInfoErrorTask: running it dismisses dialog id
 * 3, then toasts the unable_to_get_track_info string, leaving all track fields as they were.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast. Unlike the other two paths, it never opens dialog 2.
 */
final class Audioplayer_1605791137_244a50a0ad$19 implements Runnable {
	final Audioplayer_1605791137_244a50a0ad owner;

	Audioplayer_1605791137_244a50a0ad$19(Audioplayer_1605791137_244a50a0ad audioplayer) {
		owner = audioplayer;
	}

	@Override
	public final void run() {
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

}
