/*
 * Runnable that, once track info is ready, closes dialog 3, fills the owning activity's track
 * fields from the AudioItem and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class TrackInfoReadyRunnable implements Runnable
{
	final Audioplayer_1605774910_3c00aab912 owner;
	final AudioItem item;

	TrackInfoReadyRunnable(Audioplayer_1605774910_3c00aab912 activity, AudioItem audioitem)
	{
		super();
		owner = activity;
		item = audioitem;
	}

	@Override
	public final void run()
	{
		owner.removeDialog(3);
		Audioplayer_1605774910_3c00aab912.access$5300(owner);
		Audioplayer_1605774910_3c00aab912.access$5500(owner);
		owner.trackTitle = item.title;
		String s;
		// Only the title and path come from the item; artist, album, year and comment are set to
		// empty strings.
		owner.trackArtist = s = "";
		owner.trackAlbum = s;
		owner.trackYear = s;
		owner.trackComment = "";
		owner.trackPath = item.path;
		Audioplayer_1605774910_3c00aab912.access$5100(owner);
		owner.trackInfoReady = true;
		owner.showDialog(2);
	}
			
}
