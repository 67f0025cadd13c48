/*
 * Runnable that closes dialog 3 and tells the user by toast that track info could not be obtained.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605790824_d75bc1721d$19 implements Runnable {
    Audioplayer_1605790824_d75bc1721d$19(Audioplayer_1605790824_d75bc1721d audioplayer_1605790824_d75bc1721d) {
        super();
        this.owner = audioplayer_1605790824_d75bc1721d;
    }

    final Audioplayer_1605790824_d75bc1721d owner;

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        // The owner serves as the toast's context, and the text comes from a string resource.
        Toast.makeText(owner, R.string.unable_to_get_track_info, 1).show();
    }
}
