package com.pridetia.sudaisfullquranmp3offline;

/**
 * Listens for track download results
 */
final class TrackDownloadListener implements Downloader.DownloadListener {
	/**
	 * The player that receives results. The listener keeps the player reachable for as long as the
	 * listener itself is reachable.
	 */
	final Audioplayer_1605774953_055d1fecab owner;

	/**
	 * The audio item for which download results are delivered.
	 */
	final AudioItem item;

	/**
	 * Constructs a new download listener that delivers the downloaded track to the player.
	 *
	 * @param audioPlayer
	 * 	The player to receive the downloaded track.
	 * @param audioItem
	 * 	The item the download belongs to.
	 */
	TrackDownloadListener(Audioplayer_1605774953_055d1fecab audioPlayer,
	                      AudioItem audioItem) {

		owner = audioPlayer;

		item = audioItem;
	}

	/**
	 * Sends the downloaded track to the player.
	 *
	 * @param result
	 * 	Result
	 */
	@Override
	public final void onDownloadFinished(DownloadResult result) {

		owner.onTrackDownloaded(item, result);
	}

	/**
	 * Stores the message of errors with status -3 or -1 on the player.
	 *
	 * @param message
	 * 	The error message.
	 * @param severity
	 * 	Error severity or status.
	 */
	@Override
	public final void onError(String message, int severity) {

		// All other severities are ignored. Each matching error overwrites the previous message,
		// so only the last one is kept.
		if ( (severity == -3) || (severity == -1) )
			owner.errorMessage = message;

	}
}
