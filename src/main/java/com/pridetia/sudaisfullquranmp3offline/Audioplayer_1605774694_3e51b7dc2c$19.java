/*
 * Runnable that removes dialog 3 and shows a toast saying track info could not be obtained.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605774694_3e51b7dc2c$19
    implements Runnable
{

    final Audioplayer_1605774694_3e51b7dc2c audioplayer;

    Audioplayer_1605774694_3e51b7dc2c$19(Audioplayer_1605774694_3e51b7dc2c audioplayer)
    {
        this.audioplayer = audioplayer;
    }

    @Override
    public final void run()
    {
        audioplayer.removeDialog(3);
        // The literal 1 is the value of Toast.LENGTH_LONG.
        Toast.makeText(audioplayer, R.string.unable_to_get_track_info, 1).show();
    }
}
