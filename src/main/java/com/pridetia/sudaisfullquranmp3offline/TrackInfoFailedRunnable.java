/*
 * Runnable that removes the owning activity's dialog 3 and shows a long toast saying track info
 * could not be obtained.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class TrackInfoFailedRunnable implements Runnable {
	final Audioplayer_1605774910_3c00aab912 owner;

	TrackInfoFailedRunnable(Audioplayer_1605774910_3c00aab912 activity) {
		super();
		owner = activity;
	}

	@Override
	public final void run() {
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}

}
