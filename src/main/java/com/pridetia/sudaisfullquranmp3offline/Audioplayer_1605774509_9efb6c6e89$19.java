/*
 * Built by Audioplayer_1605774509_9efb6c6e89.createTrackInfoErrorTask. It keeps only the player,
 * so running it twice just repeats the same removal and toast.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.widget.Toast;

final class Audioplayer_1605774509_9efb6c6e89$19 implements Runnable
{
	Audioplayer_1605774509_9efb6c6e89$19(Audioplayer_1605774509_9efb6c6e89 player)
	{
		this.player = player;
	}

	final Audioplayer_1605774509_9efb6c6e89 player;

	/**
	 * Removes dialog 3 like the success paths do, then shows a long toast. No track fields change.
	 */
	@Override
	public final void run()
	{
		player.removeDialog(3);
		Toast msg = Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
		msg.show();
	}
}
