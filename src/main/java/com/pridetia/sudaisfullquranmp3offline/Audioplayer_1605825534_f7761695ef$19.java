/*
 * Runs when a track-info lookup fails: it removes dialog 3 and shows a long toast built from
 * unable_to_get_track_info.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605825534_f7761695ef$19 implements Runnable {
	final Audioplayer_1605825534_f7761695ef owner;
	
	Audioplayer_1605825534_f7761695ef$19(Audioplayer_1605825534_f7761695ef activity) {
		owner = activity;
	}

	@Override
	public final void run() {
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
