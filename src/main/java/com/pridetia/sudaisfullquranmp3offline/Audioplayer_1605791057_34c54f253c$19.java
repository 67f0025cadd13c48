/*
 * Handles a failed track-info request by removing dialog 3 and showing a long toast, without
 * changing any track-info field.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605791057_34c54f253c$19 implements Runnable {
	final Audioplayer_1605791057_34c54f253c activity;


	Audioplayer_1605791057_34c54f253c$19(Audioplayer_1605791057_34c54f253c activity) {
		this.activity = activity;
	}


	@Override
	public final void run() {
		activity.removeDialog(3);
		// The toast needs a context, and the activity serves as one.
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
