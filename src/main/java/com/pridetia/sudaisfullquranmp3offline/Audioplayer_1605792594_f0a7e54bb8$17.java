/*
 * Receives track info for one audio item, removes dialog 3, fills the outer player's trackInfo
 * fields, marks them ready and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792594_f0a7e54bb8$17 implements TrackInfoListener
{
	final Audioplayer_1605792594_f0a7e54bb8 outer;
	final AudioItem audioItem;

	Audioplayer_1605792594_f0a7e54bb8$17( Audioplayer_1605792594_f0a7e54bb8 this$0, AudioItem val$audioItem )
	{
		outer = this$0;
		audioItem = val$audioItem;
	}

	@Override
	public final void onTrackInfo( TrackInfo trackInfo )
	{
		outer.removeDialog( 3 );
		Audioplayer_1605792594_f0a7e54bb8.access$5300( outer );
		outer.trackInfoTitle = audioItem.title;
		if( trackInfo != null )
		{
			outer.trackInfoArtist = trackInfo.artist;
			outer.trackInfoAlbum = trackInfo.album;
			outer.trackInfoYear = trackInfo.year;
		}
		else
		{
			// A null result still shows dialog 2, with artist, album and year empty; title and
			// path always come from the audio item.
			outer.trackInfoArtist = outer.trackInfoAlbum = outer.trackInfoYear = "";
		}
		outer.trackInfoComment = "";
		outer.trackInfoPath = audioItem.path;
		Audioplayer_1605792594_f0a7e54bb8.access$5100( outer );
		// Set only after every field is filled and access$5100 has run, just before access$5500
		// and showDialog(2).
		outer.trackInfoReady = true;
		Audioplayer_1605792594_f0a7e54bb8.access$5500( outer );
		outer.showDialog( 2 );
	}
}
