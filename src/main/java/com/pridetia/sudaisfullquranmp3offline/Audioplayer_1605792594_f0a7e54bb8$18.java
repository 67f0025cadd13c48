/*
 * Runnable that swaps dialog 3 for dialog 2 with only the item's title and path filled and every
 * other trackInfo field empty. Unlike the track-info listener, it calls access$5500 before the
 * fields are filled and before trackInfoReady is set.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792594_f0a7e54bb8$18 implements Runnable
{
	final Audioplayer_1605792594_f0a7e54bb8 outer;
	final AudioItem audioItem;

	Audioplayer_1605792594_f0a7e54bb8$18( Audioplayer_1605792594_f0a7e54bb8 this$0, AudioItem val$audioItem )
	{
		outer = this$0;
		audioItem = val$audioItem;
	}

	@Override
	public final void run( )
	{
		outer.removeDialog( 3 );
		Audioplayer_1605792594_f0a7e54bb8.access$5300( outer );
		Audioplayer_1605792594_f0a7e54bb8.access$5500( outer );
		outer.trackInfoTitle = audioItem.title;
		outer.trackInfoArtist = outer.trackInfoAlbum = outer.trackInfoYear = outer.trackInfoComment = "";
		outer.trackInfoPath = audioItem.path;
		Audioplayer_1605792594_f0a7e54bb8.access$5100( outer );
		outer.trackInfoReady = true;
		outer.showDialog( 2 );
	}
}
