/*
 * Closes dialog 3 and shows a long toast saying that track info could not be retrieved.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605774593_441d568a03$19 implements Runnable
{

	final Audioplayer_1605774593_441d568a03 outer;

    Audioplayer_1605774593_441d568a03$19(Audioplayer_1605774593_441d568a03 outer1)
    {
        this.outer = outer1;
    }

    public final void run()
    {
        outer.removeDialog(3);
        // The literal 1 equals Toast.LENGTH_LONG.
        Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
    }
}
