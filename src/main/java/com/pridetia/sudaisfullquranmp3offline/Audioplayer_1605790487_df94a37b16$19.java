/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string instead of the
 * track details.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605790487_df94a37b16$19 implements Runnable {
	final Audioplayer_1605790487_df94a37b16 owner;

	Audioplayer_1605790487_df94a37b16$19(Audioplayer_1605790487_df94a37b16 outerInstance) {
		this.owner = outerInstance;

	}

	@Override
	public final void run() {
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
