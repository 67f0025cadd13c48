/*
 * Removes dialog 3 and shows a toast with the unable_to_get_track_info string.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605824142_72d85a0bab$19 implements Runnable
{
    final Audioplayer_1605824142_72d85a0bab this$0;
    
    Audioplayer_1605824142_72d85a0bab$19(final Audioplayer_1605824142_72d85a0bab this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
