package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Closes the message dialog and reports that the track info could not be retrieved.
 */
final class TrackInfoErrorTask implements Runnable {

	private final AudioplayerActivity audioPlayer;


	TrackInfoErrorTask(final AudioplayerActivity callerContext)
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
