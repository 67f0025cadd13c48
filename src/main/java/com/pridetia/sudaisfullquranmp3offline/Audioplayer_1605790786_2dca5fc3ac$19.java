/*
 * Removes dialog 3 and shows the unable_to_get_track_info string as a long toast.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605790786_2dca5fc3ac$19 implements Runnable {
	final Audioplayer_1605790786_2dca5fc3ac player;
	
	Audioplayer_1605790786_2dca5fc3ac$19(Audioplayer_1605790786_2dca5fc3ac player) {
		this.player = player;
	}

	@Override
	public final void run() {

		player.removeDialog(3);

		Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

}
