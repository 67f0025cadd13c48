package com.pridetia.sudaisfullquranmp3offline;

/**
 * Sets up the track dialog.
 */
final class ShowTrackDialogTask implements Runnable {
	final Audioplayer_1605774953_055d1fecab owner;

	/**
	 * The audio item corresponding to this callback.
	 */
	final AudioItem item;

	/**
	 * Constructs a new task to display the dialog to play the track.
	 *
	 * @param audioPlayer
	 * 	The player used to display the dialog.
	 * @param audioItem
	 * 	The item to play.
	 */
	ShowTrackDialogTask(Audioplayer_1605774953_055d1fecab audioPlayer,
	                    AudioItem audioItem) {

		owner = audioPlayer;

		item = audioItem;
	}

	/**
	 * Completes the selection of the item chosen in the player.
	 */
	@Override
	public final void run() {

		owner.removeDialog(3);
		owner.hidePlayer();
		owner.enableButtons();
		owner.url = item.path;
		owner.artist = "";
		owner.album = "";
		owner.title = "";
		owner.imageUrl = "";

		owner.name = item.title;
		owner.setMessages();
		owner.loaded = true;
		owner.showDialog(2);
	}
}
