/*
 * Passes each finished download for its item on to the player, and on an error stores the message
 * on the player only for two error types, ignoring all others.
 */
package com.pridetia.sudaisfullquranmp3offline;

import com.pridetia.sudaisfullquranmp3offline.Downloader.DownloadListener;

final class ItemDownloadListener implements DownloadListener
{
	ItemDownloadListener(Audioplayer_1605774509_9efb6c6e89 player, AudioItem item)
	{
		this.player = player;
		this.item = item;
	}

	final Audioplayer_1605774509_9efb6c6e89 player;
	final AudioItem item;
	
	@Override
	public final void onDownloadFinished(DownloadResult result)
	{
		// The item given at construction goes along with the result.
		player.onDownloadComplete(this.item, result);
	}

	@Override
	public final void onError(String errorMessage, int errorType)
	{
		// Only error types -3 and -1 keep their message
		if (errorType == -3 ||
				errorType == -1)
		{
		    player.errorMessage = errorMessage;
		}
	}
}
