/*
 * Closes dialog 3 and shows a long toast saying the track info could not be obtained, leaving the
 * activity's track fields unchanged.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605774076_52481ea401$19 implements Runnable {

	final Audioplayer_1605774076_52481ea401 outer;
	
	Audioplayer_1605774076_52481ea401$19(Audioplayer_1605774076_52481ea401 activity) {
		this.outer = activity;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
