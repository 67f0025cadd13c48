/*
 * Runnable that removes dialog 3 and shows a long toast from the unable_to_get_track_info string,
 * instead of showing any track info.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605792594_f0a7e54bb8$19 implements Runnable
{
	final Audioplayer_1605792594_f0a7e54bb8 outer;

	Audioplayer_1605792594_f0a7e54bb8$19( Audioplayer_1605792594_f0a7e54bb8 this$0 )
	{
		outer = this$0;
	}

	@Override
	public final void run( )
	{
		outer.removeDialog( 3 );
		Toast.makeText( outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG ).show( );
	}
}
