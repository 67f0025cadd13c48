/*
 * Closes dialog 3 and shows a long toast saying the track info could not be fetched; no track
 * fields are changed.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605791102_d01ba59bac$19 implements Runnable {
	final Audioplayer_1605791102_d01ba59bac outer;

	Audioplayer_1605791102_d01ba59bac$19(Audioplayer_1605791102_d01ba59bac activity) {
		super();
		outer = activity;
		return;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
		return;
	}
}
