/*
 * Runnable that removes dialog 3 and shows the unable_to_get_track_info string as a toast.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605790621_629c278fa5$19
    implements Runnable
{
    final Audioplayer_1605790621_629c278fa5 player;

    Audioplayer_1605790621_629c278fa5$19(Audioplayer_1605790621_629c278fa5 player)
    {
        super();
        this.player = player;
    }

    @Override
    public final void run()
    {
        player.removeDialog(3);
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(player, R.string.unable_to_get_track_info, 1).show();
    }
}
