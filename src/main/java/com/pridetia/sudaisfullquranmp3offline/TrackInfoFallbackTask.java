/*
 * Runnable that gives one audio item on the player object the same blank track info that the track
 * info callback writes for a null result, then shows dialog 2. Unlike that callback, it calls
 * prepareTrackDialog before the fields are filled.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class TrackInfoFallbackTask implements Runnable {

	private final Audioplayer_1605774377_dd420468b2 audioPlayer;
	private final AudioItem item;


	TrackInfoFallbackTask(final Audioplayer_1605774377_dd420468b2 audioPlayer, final AudioItem candidate)
	{

		this.audioPlayer = audioPlayer;
		item = candidate;
	}


	@Override
	public final void run()
	{

		audioPlayer.removeDialog(3);

		audioPlayer.resetTrackState();

		audioPlayer.prepareTrackDialog();
	
					audioPlayer.mFileName = item.path;
					audioPlayer.mArtist = "";
					audioPlayer.mTitle = "";
					audioPlayer.mDetails = "";
					audioPlayer.mAlbum = "";
					audioPlayer.mCredit = item.title;
	
					audioPlayer.updatePlayerUi();
					audioPlayer.mTrackInfoLoaded = true;

		audioPlayer.showDialog(2);
	}
}
