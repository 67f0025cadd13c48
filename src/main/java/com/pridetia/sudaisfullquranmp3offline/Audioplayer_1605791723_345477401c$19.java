/*
 * Removes dialog 3 from the given activity and shows a toast saying the track info could not be
 * retrieved.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605791723_345477401c$19
        implements Runnable
{
    final Audioplayer_1605791723_345477401c outer;

    Audioplayer_1605791723_345477401c$19(Audioplayer_1605791723_345477401c activity)
    {
        this.outer = activity;
    }

    @Override
    public final void run()
    {
        this.outer.removeDialog(3);
        Toast.makeText(this.outer, R.string.unable_to_get_track_info, 1).show();
    }
}
