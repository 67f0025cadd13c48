/*
 * Copies artist, album and year from the received info, or blanks them when it is null, takes
 * title and description from the item and always blanks the URL, then sets trackInfoReady and
 * removes dialog 3 before showing dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class InfoLoadCallback implements TrackInfoListener
{
	final Audioplayer_1605790366_d6750c1048 owner;
	final	AudioItem item;

	InfoLoadCallback(Audioplayer_1605790366_d6750c1048 owner, AudioItem item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onTrackInfo(TrackInfo info)
	{
		owner.removeDialog(3);

		Audioplayer_1605790366_d6750c1048.access$5300(owner);

		owner.infoTitle = item.title;

		if(info != null)
		{
			owner.infoArtist = info.artist;
			owner.infoAlbum = info.album;
			owner.infoYear = info.year;
		}
		else
		{
			owner.infoArtist = "";
			owner.infoAlbum = "";
			owner.infoYear = "";
		}
		
		owner.infoUrl = "";

		owner.infoDescription = item.description;

		Audioplayer_1605790366_d6750c1048.access$5100(owner);

		owner.trackInfoReady = true;

		Audioplayer_1605790366_d6750c1048.access$5500(owner);

		owner.showDialog(2);
	}
}
