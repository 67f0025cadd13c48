/*
 * Error task that createTrackInfoErrorTask returns. The owner activity is used both to remove its
 * dialog and as the context for a long Toast.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605775117_8c04aa5ccf$19 implements Runnable {
	final Audioplayer_1605775117_8c04aa5ccf owner;
	
	Audioplayer_1605775117_8c04aa5ccf$19(Audioplayer_1605775117_8c04aa5ccf owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// Closes the download dialog and tells the user that track info could not be fetched.
		owner.removeDialog(3); // track info download dialog
		// The string resource is resolved through owner.
		Toast toast = Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
		toast.show();
	}
}
