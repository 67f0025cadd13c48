/*
 * Closes dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605776044_36bf95e3d3$19
	implements Runnable
{
	final Audioplayer_1605776044_36bf95e3d3 owner;

	Audioplayer_1605776044_36bf95e3d3$19(Audioplayer_1605776044_36bf95e3d3 activity)
	{
		this.owner = activity;
	}

	@Override
	public final void run()
	{
		this.owner.removeDialog(3);
		// 1 is the value of Toast.LENGTH_LONG; dialog 3 is removed first.
		Toast.makeText(this.owner, R.string.unable_to_get_track_info, 1).show();
	}
}
