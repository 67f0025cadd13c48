/*
 * Runnable that dismisses dialog 3 and shows a toast with the unable_to_get_track_info message,
 * using the outer player as the Context.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605790316_25077a3f39$19 implements Runnable {

    final Audioplayer_1605790316_25077a3f39 this$0;

    Audioplayer_1605790316_25077a3f39$19(Audioplayer_1605790316_25077a3f39 audioplayer_1605790316_25077a3f39)
    {
        this.this$0 = audioplayer_1605790316_25077a3f39;
    }

    @Override
     public final void run()
    {
        this$0.removeDialog(3);
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
