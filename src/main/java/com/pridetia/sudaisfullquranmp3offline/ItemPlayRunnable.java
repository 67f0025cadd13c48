/*
 * Readies the player to play one item using only the item's title and path, with the other track
 * metadata set empty.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class ItemPlayRunnable implements Runnable
{
	ItemPlayRunnable(Audioplayer_1605774509_9efb6c6e89 player, AudioItem item)
	{
		this.player = player;
		this.item = item;
	}

	final Audioplayer_1605774509_9efb6c6e89 player;
	final AudioItem item;

	@Override
	public final void run()
	{
		player.removeDialog(3);
		// Make sure the service is available
		player.initializeService();
		player.showTrackInfo();
		// Set up the player for playback
		player.trackName = item.title;
        // Blanking these keeps metadata from an earlier track off the info panel.
        player.artist = "";
        player.album = "";
        player.title = "";
		player.subtitle = "";
		player.trackUrl = item.path;
        player.updateInfoPanel();
		player.trackReady = true;
		player.showDialog(2);
	}
}
