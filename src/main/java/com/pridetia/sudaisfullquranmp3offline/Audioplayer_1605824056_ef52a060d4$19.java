/*
 * Removes dialog 3 and shows the unable_to_get_track_info message as a long Toast, using the owner
 * as the Context.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605824056_ef52a060d4$19 implements Runnable
{
	final Audioplayer_1605824056_ef52a060d4 owner;

	Audioplayer_1605824056_ef52a060d4$19(Audioplayer_1605824056_ef52a060d4 arg)
	{
		owner = arg;
	}
	@Override
	public final void run()
	{
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
