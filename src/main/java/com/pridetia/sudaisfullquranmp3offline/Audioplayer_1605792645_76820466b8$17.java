/*
 * Track-info callback for one AudioItem: it removes dialog 3, fills the outer object's track
 * fields from the item and the received TrackInfo, and then shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792645_76820466b8$17
implements TrackInfoListener
{

	Audioplayer_1605792645_76820466b8$17(Audioplayer_1605792645_76820466b8 pPlayList, AudioItem pItem)
	{
		outer = pPlayList;
		item = pItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		outer.removeDialog(3);
		Audioplayer_1605792645_76820466b8.access$5300(outer);
		outer.trackTitle = item.title;
		// A null TrackInfo leaves artist, album and genre empty. The title and URL always come
		// from the item.
		if (trackInfo != null)
		{
			outer.trackArtist = trackInfo.artist;
			outer.trackAlbum = trackInfo.album;
			outer.trackGenre = trackInfo.genre;
		} else
		{
			outer.trackArtist = "";
			outer.trackAlbum = "";
			outer.trackGenre = "";
		}
		outer.trackComment = "";
		outer.trackUrl = item.path;
		Audioplayer_1605792645_76820466b8.access$5100(outer);
		// showTrackInfo is set after access$5100 and before access$5500, and both calls come
		// before dialog 2 is shown.
		outer.showTrackInfo = true;
		Audioplayer_1605792645_76820466b8.access$5500(outer);
		outer.showDialog(2);
	}

	final Audioplayer_1605792645_76820466b8 outer;
	final AudioItem item;
}
