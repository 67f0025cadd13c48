/*
 * Built by createTrackInfoErrorTask of Audioplayer_1605774745_bf2d0cb314. Unlike the success
 * listener, it leaves every info field and infoLoaded unchanged.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Closes dialog 3 and tells the user the track info lookup failed.
 */
final class Audioplayer_1605774745_bf2d0cb314$19 implements Runnable
{
    final Audioplayer_1605774745_bf2d0cb314 owner;

    Audioplayer_1605774745_bf2d0cb314$19(final Audioplayer_1605774745_bf2d0cb314 op)
    {
        this.owner = op;
    }

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
