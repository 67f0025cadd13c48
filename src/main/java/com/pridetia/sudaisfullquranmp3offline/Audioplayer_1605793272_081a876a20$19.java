/*
 * Runnable that the player activity gets from createTrackInfoErrorTask: when a track-info lookup
 * fails it closes dialog 3 and shows the unable_to_get_track_info message as a long toast.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605793272_081a876a20$19 implements Runnable {
	final Audioplayer_1605793272_081a876a20 this$0;

	Audioplayer_1605793272_081a876a20$19(Audioplayer_1605793272_081a876a20 this$0) {
		this.this$0 = this$0;
	}

	@Override
	public final void run() {
		this$0.removeDialog(3);

		// 1 is Toast.LENGTH_LONG. Dialog 3 is removed before the toast appears.
		Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
	}
}
