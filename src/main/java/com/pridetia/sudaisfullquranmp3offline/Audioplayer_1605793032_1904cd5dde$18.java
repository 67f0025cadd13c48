/*
 * Fallback runnable for an item without track info. It drops dialog 3 and shows dialog 2 built
 * from the item's title and path alone.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605793032_1904cd5dde$18 implements Runnable {
	private final AudioItem item;
	private final Audioplayer_1605793032_1904cd5dde owner;

	Audioplayer_1605793032_1904cd5dde$18(Audioplayer_1605793032_1904cd5dde owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	/**
	 * Shows dialog 2 with only title and path taken from the item. Artist, album, year and comment
	 * are empty, and playback stays paused.
	 */
	public final void run() {
		owner.removeDialog(3);
		owner.enableTrackInfoForTrack();
		// Unlike the $17 listener, this runnable calls cancelUpdateSeekBarProgress
		// (renewInfoDialog) before the fields are filled, and it sets keepPaused afterwards.
		owner.cancelUpdateSeekBarProgress();
		owner.trackInfoTitle = item.title;
		owner.trackInfoArtist = "";
		owner.trackInfoAlbum = "";
		owner.trackInfoYear = "";
		owner.trackInfoComment = "";
		owner.trackInfoPath = item.path;
		owner.enableTrackInfoForCurrentTrack();
		owner.keepPaused = true;
		owner.showDialog(2);
	}
}
