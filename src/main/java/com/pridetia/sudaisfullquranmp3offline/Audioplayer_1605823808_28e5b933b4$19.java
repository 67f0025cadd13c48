/*
 * Runs when the track-info lookup fails. It closes dialog 3 and shows a toast, and leaves the info
 * fields and trackInfoShown as they were.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605823808_28e5b933b4$19
	implements Runnable
{
	final Audioplayer_1605823808_28e5b933b4 this$0;

	Audioplayer_1605823808_28e5b933b4$19(Audioplayer_1605823808_28e5b933b4 mainplayer)
	{
		this.this$0 = mainplayer;
	}

	@Override
	public final void run()
	{
		this.this$0.removeDialog(3);
		// The literal 1 equals Toast.LENGTH_LONG, so the message shows for the long duration.
		Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
	}
}
