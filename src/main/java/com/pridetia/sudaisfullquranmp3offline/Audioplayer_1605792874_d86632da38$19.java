/*
 * Removes dialog 3 from the player and shows a toast saying the track info could not be obtained.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605792874_d86632da38$19 implements Runnable
{
    final Audioplayer_1605792874_d86632da38 audioplayer;

    @Override
    public final void run()
    {
        audioplayer.removeDialog(3);
        // The duration 1 is the value of Toast.LENGTH_LONG.
        Toast.makeText(audioplayer, R.string.unable_to_get_track_info, 1).show();
    }

    Audioplayer_1605792874_d86632da38$19(Audioplayer_1605792874_d86632da38 audioplayer_1605792874_d86632da38)
    {
        audioplayer = audioplayer_1605792874_d86632da38;
    }
}
