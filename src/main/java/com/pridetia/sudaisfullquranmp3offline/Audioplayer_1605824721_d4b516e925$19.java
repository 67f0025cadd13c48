/*
 * Removes dialog 3 and tells the user the track info could not be obtained.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605824721_d4b516e925$19 implements Runnable
{

    final Audioplayer_1605824721_d4b516e925 this$0;

    Audioplayer_1605824721_d4b516e925$19(Audioplayer_1605824721_d4b516e925 d_3)
    {
        this$0 = d_3;
    }

    @Override
	public void run()
    {
        this$0.removeDialog(3);
        // Duration 1 equals Toast.LENGTH_LONG.
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
