/*
 * Fills the owner's info fields with only the item's title and path, blanks the rest, sets
 * infoAvailable and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605793072_2c7fcfd8f1$18 implements Runnable
{
	final Audioplayer_1605793072_2c7fcfd8f1 outer;
	final AudioItem item;
	
	Audioplayer_1605793072_2c7fcfd8f1$18(final Audioplayer_1605793072_2c7fcfd8f1 owner, final AudioItem item)
	{
		outer = owner;
		this.item = item;
	}
	@Override
	public final void run()
	{
		outer.removeDialog(3);
		Audioplayer_1605793072_2c7fcfd8f1.access$5300(outer);
		// Unlike the track-info listener, access$5500 runs here before the fields are filled
		// rather than after.
		Audioplayer_1605793072_2c7fcfd8f1.access$5500(outer);
		outer.infoTitle = item.title;
		outer.infoArtist = "";
		outer.infoAlbum = "";
		outer.infoDescription = "";
		outer.infoExtra = "";
		outer.infoLocation = item.path;
		Audioplayer_1605793072_2c7fcfd8f1.access$5100(outer);
		outer.infoAvailable = true;
		outer.showDialog(2);
	}
}
