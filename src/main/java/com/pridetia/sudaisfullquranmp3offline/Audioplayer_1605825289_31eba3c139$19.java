/*
 * Runs when track info cannot be fetched: it removes dialog 3 and shows a long toast with the
 * unable_to_get_track_info string on the player activity.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605825289_31eba3c139$19 implements Runnable
{
    final Audioplayer_1605825289_31eba3c139 player;

    Audioplayer_1605825289_31eba3c139$19(Audioplayer_1605825289_31eba3c139 this$0)
    {
        player = this$0;
    }

    @Override
    public final void run()
    {
        // No info fields change here and trackInfoReady is left untouched; only dialog 3 is
        // removed.
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
