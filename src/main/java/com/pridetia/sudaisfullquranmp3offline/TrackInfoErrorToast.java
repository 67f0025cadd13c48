package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Displays an error toast when track info retrieval fails.
 */
final class TrackInfoErrorToast implements Runnable {
	final Audioplayer_1605774953_055d1fecab owner;

	/**
	 * Constructs a new error toast displayer.
	 *
	 * @param audioPlayer
	 * 	The player used to display the toast.
	 */
	TrackInfoErrorToast(Audioplayer_1605774953_055d1fecab audioPlayer) {
		owner = audioPlayer;
	}

	/**
	 * Displays the no track info retrieved toast.
	 */
	@Override
	public final void run() {
		// Dismisses dialog 3 first, as the success paths do, so the dialog also closes when
		// retrieval fails.
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info,
			Toast.LENGTH_LONG).show();
	}
}
