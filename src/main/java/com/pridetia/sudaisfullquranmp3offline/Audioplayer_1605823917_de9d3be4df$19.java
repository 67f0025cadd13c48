/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string, leaving the
 * owner's track fields untouched.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605823917_de9d3be4df$19 implements Runnable {

	Audioplayer_1605823917_de9d3be4df$19(Audioplayer_1605823917_de9d3be4df activity) {
		this.owner = activity;
	}
	
final Audioplayer_1605823917_de9d3be4df owner;
	@Override
	public final void run() {
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

}
