/*
 * Runnable that removes the player's dialog 3 and shows the unable_to_get_track_info message as a
 * toast, where duration 1 is Toast.LENGTH_LONG.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605792790_bf44d5844d$19
implements Runnable
{
    final Audioplayer_1605792790_bf44d5844d player;

    @Override
    public final void run()
    {
        player.removeDialog (3);
        Toast.makeText (player, R.string.unable_to_get_track_info, 1).show();
    }

    Audioplayer_1605792790_bf44d5844d$19 (Audioplayer_1605792790_bf44d5844d audioplayer)
    {
        player = audioplayer;
    }
}
