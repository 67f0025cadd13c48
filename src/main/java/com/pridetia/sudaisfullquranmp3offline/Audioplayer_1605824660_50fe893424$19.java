package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/** Handler for displaying a popup toast message because track info could not be obtained for a track. */
final class Audioplayer_1605824660_50fe893424$19 implements Runnable {
	final Audioplayer_1605824660_50fe893424 outer;

	Audioplayer_1605824660_50fe893424$19(Audioplayer_1605824660_50fe893424 outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		// Must run on a thread with a Looper, such as the UI thread, or makeText throws.
		Toast.makeText(outer, R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}

}
