/*
 * Runnable that removes dialog 3 and shows the unable_to_get_track_info message as a toast,
 * filling no trackInfo fields.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605774788_f28cc8aaa5$19 implements Runnable {
	
	final Audioplayer_1605774788_f28cc8aaa5 outer;

	Audioplayer_1605774788_f28cc8aaa5$19(
			Audioplayer_1605774788_f28cc8aaa5 player) {
		this.outer = player;
	}

	@Override
	public final void run() {
		this.outer.removeDialog(3);
		Toast.makeText(this.outer, R.string.unable_to_get_track_info,
				1).show();
	}
}
