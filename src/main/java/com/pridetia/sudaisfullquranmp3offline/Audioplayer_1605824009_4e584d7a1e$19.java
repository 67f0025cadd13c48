/*
 * Removes dialog 3 and shows a toast saying the track info could not be got; the literal 1 is
 * Toast.LENGTH_LONG.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

    final class Audioplayer_1605824009_4e584d7a1e$19 implements Runnable {
        final Audioplayer_1605824009_4e584d7a1e this$0;

        @Override
        public final void run() {
            this$0.removeDialog(3);
            Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
        }

         Audioplayer_1605824009_4e584d7a1e$19(Audioplayer_1605824009_4e584d7a1e this$0) {
            this.this$0 = this$0;
        }
    }
