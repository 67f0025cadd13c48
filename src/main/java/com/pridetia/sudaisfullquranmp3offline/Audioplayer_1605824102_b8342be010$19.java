/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched; it must run
 * on the UI thread.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605824102_b8342be010$19 implements Runnable {
final Audioplayer_1605824102_b8342be010 outer;

Audioplayer_1605824102_b8342be010$19(Audioplayer_1605824102_b8342be010 outer) {
	this.outer = outer;
}

@Override
public final void run() {
	outer.removeDialog(3);
	Toast.makeText(outer, R.string.unable_to_get_track_info, 
			Toast.LENGTH_LONG).show();
}
}
