/*
 * Runnable that removes dialog 3 from its owner and then shows a long toast saying the track
 * information could not be obtained.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class AudioplayerToastRunnable implements Runnable {
	private final Audioplayer_1605793032_1904cd5dde owner;

	AudioplayerToastRunnable(Audioplayer_1605793032_1904cd5dde owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.removeDialog(3);
		Toast t = Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
		t.show();
	}
}
