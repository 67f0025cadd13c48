/*
 * Track-info listener that writes one item's details into the owning player's trackInfo fields and
 * opens dialog 2. Each owner helper it calls is a single inherited call: enableTrackInfoForTrack
 * clears the info text, enableTrackInfoForCurrentTrack rebuilds it once the fields are set, and
 * cancelUpdateSeekBarProgress calls renewInfoDialog.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605793032_1904cd5dde$17 implements TrackInfoListener {
	private final AudioItem item;
	private final Audioplayer_1605793032_1904cd5dde owner;

	Audioplayer_1605793032_1904cd5dde$17(Audioplayer_1605793032_1904cd5dde owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	/**
	 * A null trackInfo leaves artist, album and year as empty strings. The comment is always
	 * cleared. keepPaused is set and seek-bar updates are cancelled before dialog 2 opens.
	 */
	@Override  public final void onTrackInfo(TrackInfo trackInfo) {
		owner.removeDialog(3);
		owner.enableTrackInfoForTrack();
		owner.trackInfoTitle = item.title;
		if (trackInfo != null) {
			owner.trackInfoArtist = trackInfo.artist;
			owner.trackInfoAlbum = trackInfo.album;
			// In this player the year fills the fifth getTrackInfo slot.
			owner.trackInfoYear = trackInfo.year;
		}
		else {
			owner.trackInfoArtist = "";
			owner.trackInfoAlbum = "";
			owner.trackInfoYear = "";
		}
		owner.trackInfoComment = "";
		owner.trackInfoPath = item.path;
		owner.enableTrackInfoForCurrentTrack();
		owner.keepPaused = true;
		owner.cancelUpdateSeekBarProgress();
		owner.showDialog(2);
	}
}
