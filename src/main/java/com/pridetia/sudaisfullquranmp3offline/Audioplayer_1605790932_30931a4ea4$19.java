package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Runnable that closes dialog 3 and shows a long toast with the unable_to_get_track_info string,
 * using the player as the Context.
 */
final class Audioplayer_1605790932_30931a4ea4$19 implements Runnable {

	@Override
	public final void run() {
		player.removeDialog(3);
		Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

	final Audioplayer_1605790932_30931a4ea4 player;

	Audioplayer_1605790932_30931a4ea4$19(Audioplayer_1605790932_30931a4ea4 theplayer) {
		player = theplayer;
	}
}
