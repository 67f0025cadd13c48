package com.pridetia.sudaisfullquranmp3offline;

/**
 * Fills the owner's track fields from the item alone, leaving artist, album, year and comment
 * empty.
 */
final class TrackInfoReadyRunnable implements Runnable
{
	final Audioplayer_Activity owner;
	final AudioItem item;

	TrackInfoReadyRunnable(Audioplayer_Activity activity, AudioItem audioitem)
	{
		super();
		owner = activity;
		item = audioitem;
	}

	@Override
	public final void run()
	{
		owner.removeDialog(3);
		Audioplayer_Activity.access$5300(owner);
		// Unlike AudioItemTrackInfoListener, this runs before the fields are set.
		Audioplayer_Activity.access$5500(owner);
		owner.trackTitle = item.title;
		String s;
		owner.trackArtist = s = "";
		owner.trackAlbum = s;
		owner.trackYear = s;
		owner.trackComment = "";
		owner.trackPath = item.path;
		Audioplayer_Activity.access$5100(owner);
		owner.trackInfoReady = true;
		owner.showDialog(2);
	}
			
}
