/*
 * Callback that readies the player for an item once track info arrives, filling artist, album and
 * title from that info.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class ItemTrackInfoListener implements TrackInfoListener
{
	ItemTrackInfoListener(Audioplayer_1605774509_9efb6c6e89 player, AudioItem item)
	{
		this.player = player;
		this.item = item;
	}

	final Audioplayer_1605774509_9efb6c6e89 player;
	final AudioItem item;
	
	@Override
	public final void onTrackInfo(TrackInfo info)
	{
		player.removeDialog(3);
		// Make sure the service is available
		player.initializeService();
		// Set up the player for playback
		player.trackName = item.title;
		// A null info blanks the three fields rather than leaving values from an earlier track.
		if (info != null)
		{
            player.artist = info.artist;
            player.album = info.album;
            player.title = info.title;
		}
		else
		{
            player.artist = "";
            player.album = "";
            player.title = "";
		}
		player.subtitle = "";
		player.trackUrl = item.path;
        player.updateInfoPanel();
		player.trackReady = true;
        // Unlike ItemPlayRunnable, the track info is shown only after the fields are set.
        player.showTrackInfo();
        player.showDialog(2);
	}
}
