/*
 * Fills the owner's track fields for one AudioItem with no track info: artist, album, year and
 * genre are emptied, and title and path come from the item. Unlike the track-info listener,
 * access$5500 runs before the fields are set.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824880_da446c663d$18 implements Runnable {
	final Audioplayer_1605824880_da446c663d   owner;
	final AudioItem item;

	Audioplayer_1605824880_da446c663d$18(Audioplayer_1605824880_da446c663d      owner,
										 AudioItem item)
	{
		this.owner = owner;
		this.item = item;
	} // end constructor()

	@Override
	public final void run()
	{
		owner.removeDialog(3);
		Audioplayer_1605824880_da446c663d.access$5300(owner);
		Audioplayer_1605824880_da446c663d.access$5500(owner);
		owner.trackName = item.title;
		owner.artist = "";
		owner.album = "";
		owner.year = "";
		owner.genre = "";
		owner.filePath = item.path;

		Audioplayer_1605824880_da446c663d.access$5100(owner);

		owner.shouldRefresh = true;
		owner.showDialog(2);
	} /* end run() */
}
