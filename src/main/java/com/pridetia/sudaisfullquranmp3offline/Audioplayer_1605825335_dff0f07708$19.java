package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Closes dialog 3 and tells the user with a toast that track info could not be obtained.
 */
final class Audioplayer_1605825335_dff0f07708$19 implements Runnable
{
    final Audioplayer_1605825335_dff0f07708 activity;

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        // The duration value 1 equals Toast.LENGTH_LONG.
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }

    Audioplayer_1605825335_dff0f07708$19(Audioplayer_1605825335_dff0f07708 audioplayer_1605825335_dff0f07708)
    {
        activity = audioplayer_1605825335_dff0f07708;
    }
}
