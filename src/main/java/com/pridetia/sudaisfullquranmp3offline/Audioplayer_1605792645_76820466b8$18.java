/*
 * Runnable for one AudioItem that fills the outer object's track fields from the item alone, with
 * artist, album, genre and comment empty, and then shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792645_76820466b8$18
implements Runnable
{

	Audioplayer_1605792645_76820466b8$18(Audioplayer_1605792645_76820466b8 pPlayList, AudioItem pItem)
	{
		outer = pPlayList;
		item = pItem;
	}

	@Override
	public final void run()
	{
		outer.removeDialog(3);
		Audioplayer_1605792645_76820466b8.access$5300(outer);
		// Unlike the TrackInfo callback, access$5500 here runs before the fields are filled and
		// before showTrackInfo is set.
		Audioplayer_1605792645_76820466b8.access$5500(outer);
		outer.trackTitle = item.title;
		outer.trackArtist = "";
		outer.trackAlbum = "";
		outer.trackGenre = "";
		outer.trackComment = "";
		outer.trackUrl = item.path;
		Audioplayer_1605792645_76820466b8.access$5100(outer);
		outer.showTrackInfo = true;
		outer.showDialog(2);
	}

	final Audioplayer_1605792645_76820466b8 outer;
	final AudioItem item;
}
