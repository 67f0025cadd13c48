/*
 * Fills the owner's info fields from one audio item with blank artist, album, year and comment,
 * then shows dialog 2. It differs from $17 in calling access$5500 before the fields are set rather
 * than after.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824056_ef52a060d4$18 implements Runnable
{
	final AudioItem item;
	final Audioplayer_1605824056_ef52a060d4 owner;

	Audioplayer_1605824056_ef52a060d4$18(Audioplayer_1605824056_ef52a060d4 arg, 
			AudioItem audioitem)
	{
		owner = arg;
		item = audioitem;
	}
	@Override
	public final void run()
	{
		owner.removeDialog(3);
		Audioplayer_1605824056_ef52a060d4.access$5300(owner);
		Audioplayer_1605824056_ef52a060d4.access$5500(owner);
		owner.infoTitle = item.title;
		owner.infoArtist = "";
		owner.infoAlbum = "";
		owner.infoYear = "";
		owner.infoComment = "";
		owner.infoDescription = item.description;
		Audioplayer_1605824056_ef52a060d4.access$5100(owner);
		owner.showingTrackInfo = true;
		owner.showDialog(2);
	}
}
