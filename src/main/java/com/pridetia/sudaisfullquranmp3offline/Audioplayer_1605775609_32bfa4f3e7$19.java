/*
 * Removes dialog 3 and tells the user, in a long toast built from the unable_to_get_track_info
 * string, that the track info could not be read.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Reports that the track info could not be obtained
 */
final class Audioplayer_1605775609_32bfa4f3e7$19 implements Runnable {

	final Audioplayer_1605775609_32bfa4f3e7 audioplayer;

	Audioplayer_1605775609_32bfa4f3e7$19(Audioplayer_1605775609_32bfa4f3e7 audioplayer) {
		this.audioplayer = audioplayer;
	}

	@Override
	public void run() {
		audioplayer.removeDialog(3);
		Toast.makeText(audioplayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

}
