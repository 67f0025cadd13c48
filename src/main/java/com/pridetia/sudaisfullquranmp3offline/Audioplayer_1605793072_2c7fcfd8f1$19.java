/*
 * Removes dialog 3 and shows the unable_to_get_track_info message as a long toast instead of the
 * info dialog.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605793072_2c7fcfd8f1$19 implements Runnable
{
	final Audioplayer_1605793072_2c7fcfd8f1 outer;
	
    Audioplayer_1605793072_2c7fcfd8f1$19(final Audioplayer_1605793072_2c7fcfd8f1 owner)
    {
        outer = owner;
    }
	
	@Override
	public final void run()
	{
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
