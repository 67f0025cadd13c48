/*
 * Closes dialog 3 and tells the user the track info could not be read.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605824426_18f047378c$19 implements Runnable {

    Audioplayer_1605824426_18f047378c$19(Audioplayer_1605824426_18f047378c playerActivity)
    {
        outer = playerActivity;
    }

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        // Duration 1 is the value of Toast.LENGTH_LONG.
        Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
    }

    final Audioplayer_1605824426_18f047378c outer;
}
