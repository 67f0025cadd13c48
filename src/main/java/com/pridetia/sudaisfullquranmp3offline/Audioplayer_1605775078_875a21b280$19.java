/*
 * Removes dialog 3 and shows the unable_to_get_track_info message as a toast; a duration of 1 is
 * Toast.LENGTH_LONG.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605775078_875a21b280$19 implements Runnable {
	final Audioplayer_1605775078_875a21b280 this$0;
	
	Audioplayer_1605775078_875a21b280$19(Audioplayer_1605775078_875a21b280 this$0) {
		this.this$0 = this$0;
	}
	
	@Override
	public final void run() {
		this$0.removeDialog(3);
		Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
	}
}
