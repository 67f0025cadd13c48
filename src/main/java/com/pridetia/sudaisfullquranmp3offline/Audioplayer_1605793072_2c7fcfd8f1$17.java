/*
 * Handles track info for one AudioItem: it removes dialog 3, fills the owner's info fields from
 * the item and the info, sets infoAvailable, calls the owner's helpers and then shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605793072_2c7fcfd8f1$17 implements TrackInfoListener
{
	final Audioplayer_1605793072_2c7fcfd8f1 outer;
	final AudioItem item;
	
	Audioplayer_1605793072_2c7fcfd8f1$17(final Audioplayer_1605793072_2c7fcfd8f1 owner, final AudioItem item)
	{
		outer = owner;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfo(final TrackInfo trackinfo)
	{
		outer.removeDialog(3);
		Audioplayer_1605793072_2c7fcfd8f1.access$5300(outer);

		outer.infoTitle = item.title;
		// A null result still opens dialog 2, with artist, album and description blank and only
		// the item's title and path filled in.
		if (trackinfo != null)
		{
			outer.infoArtist = trackinfo.artist;
			outer.infoAlbum = trackinfo.album;
			outer.infoDescription = trackinfo.year;
		}
		else
		{
			outer.infoArtist = "";
			outer.infoAlbum = "";
			outer.infoDescription = "";
		}
		outer.infoExtra = "";
		outer.infoLocation = item.path;
		Audioplayer_1605793072_2c7fcfd8f1.access$5100(outer);
		outer.infoAvailable = true;
		Audioplayer_1605793072_2c7fcfd8f1.access$5500(outer);
		outer.showDialog(2);
	}
}
