/*
 * Runnable that closes dialog 3 and shows a toast saying the track info could not be fetched.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605774458_c306ae6e32$19
    implements Runnable
{

    Audioplayer_1605774458_c306ae6e32$19(Audioplayer_1605774458_c306ae6e32 audioplayer_1605774458_c306ae6e32)
    {
        audioplayer = audioplayer_1605774458_c306ae6e32;
    }

    @Override
    public final void run()
    {
        audioplayer.removeDialog(3);
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(audioplayer, R.string.unable_to_get_track_info, 1).show();
    }

    final Audioplayer_1605774458_c306ae6e32 audioplayer;
}
