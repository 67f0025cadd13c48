/*
 * Runnable that removes dialog 3 and shows the unable_to_get_track_info message as a toast, where
 * 1 is Android's long toast duration.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605792645_76820466b8$19
implements Runnable
{

	Audioplayer_1605792645_76820466b8$19(Audioplayer_1605792645_76820466b8 pPlayList)
	{
		outer = pPlayList;
	}

	@Override
	public final void run()
	{
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
	}

	final Audioplayer_1605792645_76820466b8 outer;
}
