/*
 * Built per AudioItem by createTrackInfoListener of Audioplayer_1605774953_055d1fecab. onTrackInfo
 * goes through the owner's wrapper methods rather than calling the base class directly. hidePlayer
 * clears the info text before any field changes, and setMessages builds it after all six fields
 * are set. enableButtons renews the info dialog just before dialog 2 is shown.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Receives the track info for an item and shows the dialog to play it.
 */
final class Audioplayer_1605774953_055d1fecab$17 implements TrackInfoListener {
	final Audioplayer_1605774953_055d1fecab owner;

	/**
	 * The audio item corresponding to this callback.
	 */
	final AudioItem item;

	/**
	 * Constructs a new callback for track info.
	 *
	 * @param audioPlayer
	 * 	The player to receive the track info.
	 * @param audioItem
	 * 	The item the track info belongs to.
	 */
	Audioplayer_1605774953_055d1fecab$17(Audioplayer_1605774953_055d1fecab audioPlayer, AudioItem audioItem) {

		owner = audioPlayer;

		item = audioItem;
	}

	/**
	 * Completes the selection of the item chosen in the player.
	 *
	 * @param trackInfo
	 * 	TrackInfo for the item.
	 */
	@Override
	public final void onTrackInfo(TrackInfo trackInfo) {
		owner.removeDialog(3);

		owner.hidePlayer();

		// url comes from item.path and is set whether or not trackInfo is null.
		owner.url = item.path;

		// A null trackInfo clears the fields to empty strings, so none of them keeps the previous
		// track's value.
		if (trackInfo != null) {
			owner.artist = trackInfo.artist;
			owner.album = trackInfo.album;
			// Unlike name, which is taken from item.title below, title comes from the track info.
			owner.title = trackInfo.title;
		}
		else {
			owner.artist = "";
			owner.album = "";
			owner.title = "";
		}

		// Always cleared, since no image is taken from trackInfo.
		owner.imageUrl = "";
		owner.name = item.title;
		owner.setMessages();
		// Marked loaded and buttons enabled before showDialog(2) is called.
		owner.loaded = true;
		owner.enableButtons();
		owner.showDialog(2);
	}
}
