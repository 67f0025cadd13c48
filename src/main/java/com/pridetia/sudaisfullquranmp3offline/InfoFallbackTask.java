/*
 * Fills the owner's info fields from the item alone, taking title and description from it and
 * blanking artist, album, year and URL, then sets trackInfoReady and removes dialog 3 before
 * showing dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class InfoFallbackTask implements Runnable
{
	final Audioplayer_1605790366_d6750c1048 owner;
	final AudioItem item;

	InfoFallbackTask(Audioplayer_1605790366_d6750c1048 owner, AudioItem item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void run()
	{
 		owner.removeDialog(3);

 		Audioplayer_1605790366_d6750c1048.access$5300(owner);

 		Audioplayer_1605790366_d6750c1048.access$5500(owner);

 		owner.infoTitle = item.title;
 		owner.infoArtist = "";
 		owner.infoAlbum = "";
 		owner.infoYear = "";
 		owner.infoUrl = "";
 		owner.infoDescription = item.description;

 		Audioplayer_1605790366_d6750c1048.access$5100(owner);

 		owner.trackInfoReady = true;

 		owner.showDialog(2);
	}
}
