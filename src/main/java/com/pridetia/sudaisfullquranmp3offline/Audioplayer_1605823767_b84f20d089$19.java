/*
 * Runnable that removes dialog 3 and shows a long toast with the unable_to_get_track_info string,
 * using the outer player as the context.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605823767_b84f20d089$19

	implements Runnable {
	
		
	Audioplayer_1605823767_b84f20d089$19(Audioplayer_1605823767_b84f20d089 player){
		outer = player;
		}

		final Audioplayer_1605823767_b84f20d089 outer;
		
		@Override
		public final void run(){
			outer.removeDialog(3);
			Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	 	}
	}
