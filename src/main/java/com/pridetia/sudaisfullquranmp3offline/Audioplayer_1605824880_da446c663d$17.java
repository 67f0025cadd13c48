/*
 * Fills the owner's track fields for one AudioItem: title and path come from the item; artist,
 * album and year come from the track info, or are empty when it is null; genre is always cleared.
 * Dialog 3 is removed before the update, and dialog 2 is shown only after shouldRefresh is set and
 * access$5500 runs.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824880_da446c663d$17 implements
	TrackInfoListener {
	final Audioplayer_1605824880_da446c663d   owner;

	final AudioItem item;

	Audioplayer_1605824880_da446c663d$17(Audioplayer_1605824880_da446c663d    owner, AudioItem item)
	{
		this.owner = owner;
		this.item = item;
	} // end constructor()

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		owner.removeDialog(3);
		Audioplayer_1605824880_da446c663d.access$5300(owner);
		owner.trackName = item.title;
		if (trackInfo != null) {
			owner.artist = trackInfo.artist;
			owner.album = trackInfo.album;
			owner.year = trackInfo.year;
		} else {
			owner.artist = "";
			owner.album = "";
			owner.year = "";
		}
		owner.genre = "";
		owner.filePath = item.path;

		Audioplayer_1605824880_da446c663d.access$5100(owner);

		owner.shouldRefresh = true;
		Audioplayer_1605824880_da446c663d.access$5500(owner);
		owner.showDialog(2);
	} /* end onTrackInfo() */
}
