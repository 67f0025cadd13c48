/*
 * The d6750c1048 player uses this as its track-info error task. It needs no item, so it keeps only
 * the owner reference.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast. The owner's info fields stay as they were.
 */
final class Audioplayer_1605790366_d6750c1048$19 implements Runnable
{
	final Audioplayer_1605790366_d6750c1048 owner;

	Audioplayer_1605790366_d6750c1048$19(Audioplayer_1605790366_d6750c1048 owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		// Dialog 3 is removed before the toast so it does not stay open over the message.
		owner.removeDialog(3);
 		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
