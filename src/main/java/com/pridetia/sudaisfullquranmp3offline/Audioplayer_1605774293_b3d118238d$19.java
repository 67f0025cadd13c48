/*
 * Runnable that closes dialog 3 and shows a toast saying track info could not be obtained. The 1
 * passed to makeText equals Toast.LENGTH_LONG.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605774293_b3d118238d$19
    implements Runnable
{
    final Audioplayer_1605774293_b3d118238d outer;

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
    }

    Audioplayer_1605774293_b3d118238d$19(Audioplayer_1605774293_b3d118238d audioplayer_1605774293_b3d118238d)
    {
        outer = audioplayer_1605774293_b3d118238d;
    }
}
