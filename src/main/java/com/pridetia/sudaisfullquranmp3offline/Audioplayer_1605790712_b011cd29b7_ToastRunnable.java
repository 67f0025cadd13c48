/*
 * Reports that track info could not be fetched: it removes dialog 3, the same one the track-info
 * paths close, and shows a long toast with unable_to_get_track_info.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605790712_b011cd29b7_ToastRunnable implements
Runnable {
	final Audioplayer_1605790712_b011cd29b7 activity;

	@Override
	public void run() {
		activity.removeDialog(3);
		android.widget.Toast.makeText(activity,
				R.string.unable_to_get_track_info, Toast.LENGTH_LONG)
				.show();
	}

	Audioplayer_1605790712_b011cd29b7_ToastRunnable(Audioplayer_1605790712_b011cd29b7 audioplayer_1605790712_b011cd29b7) {
		activity = audioplayer_1605790712_b011cd29b7;
	}
}
