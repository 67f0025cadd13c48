/*
 * Removes dialog 3 and tells the user that track info could not be obtained.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605774014_7a22ad039c$19 implements Runnable {
	final Audioplayer_1605774014_7a22ad039c this$0;

	Audioplayer_1605774014_7a22ad039c$19(Audioplayer_1605774014_7a22ad039c this$0) {
		super();
		this.this$0 = this$0;
	}

	@Override
	public final void run() {
		this.this$0.removeDialog(3);
		// Duration 1 is Toast.LENGTH_LONG; the outer player is the Context.
		Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
	}
}
