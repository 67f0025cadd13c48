/*
 * Runnable that closes dialog 3 and shows the unable_to_get_track_info string as a toast. It opens
 * no dialog and sets no info fields.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605791758_5977cf3609$19 implements Runnable
{
    final Audioplayer_1605791758_5977cf3609 outer;

    Audioplayer_1605791758_5977cf3609$19(final Audioplayer_1605791758_5977cf3609 outer) {
        super();
        this.outer = outer;
    }

    @Override
    public final void run() {
        this.outer.removeDialog(3);
        Toast.makeText(this.outer, R.string.unable_to_get_track_info, 1).show();
    }
}
