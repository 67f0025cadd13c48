/*
 * Runnable that removes dialog 3 and shows a toast with the unable_to_get_track_info string.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605823595_0c2dadb49a$19
    implements Runnable
{
    final Audioplayer_1605823595_0c2dadb49a this$0;

    Audioplayer_1605823595_0c2dadb49a$19(Audioplayer_1605823595_0c2dadb49a audioplayer_1605823595_0c2dadb49a)
    {
        this$0 = audioplayer_1605823595_0c2dadb49a;
    }

    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        // The literal 1 is the value of Toast.LENGTH_LONG.
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
