/*
 * Removes dialog 3 and shows a long toast saying the track info could not be got; a duration of 1
 * is Toast.LENGTH_LONG.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605823642_8c3e9dac6f$19
    implements Runnable
{

    final Audioplayer_1605823642_8c3e9dac6f player;

    Audioplayer_1605823642_8c3e9dac6f$19(Audioplayer_1605823642_8c3e9dac6f audioplayer_1605823642_8c3e9dac6f)
    {
        player = audioplayer_1605823642_8c3e9dac6f;
    }

    @Override
    public final void run()
    {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, 1).show();
    }
}
