/*
 * Runnable the activity returns from createTrackInfoErrorTask; unlike $17 and $18 it never shows
 * dialog 2 and never sets dataReady.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Failure path. It closes dialog 3 and leaves the metadata fields untouched.
 */
final class Audioplayer_1605793309_463d48964c$19 implements Runnable
{
    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        // 1 is Toast.LENGTH_LONG.
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
    }

    /**
     * The toast needs this activity as its Context.
     */
    final Audioplayer_1605793309_463d48964c this$0;

    Audioplayer_1605793309_463d48964c$19(Audioplayer_1605793309_463d48964c activity)
    {
        this$0 = activity;
    }
}
