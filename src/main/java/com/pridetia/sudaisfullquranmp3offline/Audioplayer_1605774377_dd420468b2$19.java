/*
 * Error task returned by the dd420468b2 player's createTrackInfoErrorTask.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Closes the message dialog and reports that the track info could not be retrieved.
 */
final class Audioplayer_1605774377_dd420468b2$19 implements Runnable {

	/**
	 * The player is both the dialog owner for removeDialog and the context the toast uses for its
	 * string resource.
	 */
	private final Audioplayer_1605774377_dd420468b2 audioPlayer;


	Audioplayer_1605774377_dd420468b2$19(final Audioplayer_1605774377_dd420468b2 callerContext)
	{
		audioPlayer = callerContext;
	}


	@Override
	public final void run()
	{

		// Removes the same dialog as the other track-info paths, but shows a long toast instead of
		// dialog 2.
		audioPlayer.removeDialog(3);

		Toast.makeText(audioPlayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
