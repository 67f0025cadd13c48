package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

/**
 * Removes dialog 3 and shows the unable_to_get_track_info string in a long toast on the owner.
 */
final class Audioplayer_1605824880_da446c663d$19 implements Runnable {
	final Audioplayer_1605824880_da446c663d   owner;

	Audioplayer_1605824880_da446c663d$19(Audioplayer_1605824880_da446c663d owner)
	{
		this.owner = owner;
	} // end constructor()

	@Override
	public final void run()
	{
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info,
			Toast.LENGTH_LONG).show();
	} /* end run() */
}
