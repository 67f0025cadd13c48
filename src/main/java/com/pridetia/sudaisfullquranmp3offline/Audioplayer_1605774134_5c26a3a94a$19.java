/*
 * Serves as the track-info error task that the player's createTrackInfoErrorTask hands out; the
 * player is both the dialog owner and the context for the toast's string resource.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Dismisses dialog 3 and shows a toast. It leaves ready and the track fields unchanged.
 */
final class Audioplayer_1605774134_5c26a3a94a$19 implements Runnable {
	final Audioplayer_1605774134_5c26a3a94a audioplayer;

	Audioplayer_1605774134_5c26a3a94a$19(Audioplayer_1605774134_5c26a3a94a audioplayer) {
		this.audioplayer = audioplayer;
	}

	@Override
	public final void run() {
		audioplayer.removeDialog(3);
		Toast toast = Toast.makeText(audioplayer,
		                             R.string.unable_to_get_track_info,
		                             Toast.LENGTH_LONG);
		toast.show();
	}
}
