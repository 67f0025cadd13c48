/*
 * Closes dialog 3 and shows a toast saying the track information could not be read.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605825461_0b9815fec0$19 implements Runnable {
	final Audioplayer_1605825461_0b9815fec0 outer;

	Audioplayer_1605825461_0b9815fec0$19(Audioplayer_1605825461_0b9815fec0 outer)
	{
		this.outer = outer;
	}

	@Override public final void run()
	{
		outer.removeDialog(3);
		// A duration of 1 is Toast.LENGTH_LONG.
		Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
	}
 
}
