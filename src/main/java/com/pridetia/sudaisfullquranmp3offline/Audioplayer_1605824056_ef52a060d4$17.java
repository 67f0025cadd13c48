/*
 * Receives track info for one audio item and fills the owner's info fields from the item and the
 * TrackInfo. It then sets showingTrackInfo and shows dialog 2, after dialog 3 has been removed.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824056_ef52a060d4$17 implements TrackInfoListener
{
	final AudioItem item;
	final Audioplayer_1605824056_ef52a060d4 owner;

	Audioplayer_1605824056_ef52a060d4$17(Audioplayer_1605824056_ef52a060d4 arg, 
			AudioItem audioitem)
	{
		owner = arg;
		item = audioitem;
	}
	@Override
	public final void onTrackInfo(TrackInfo info)
	{
            owner.removeDialog(3);
            Audioplayer_1605824056_ef52a060d4.access$5300(owner);
            owner.infoTitle = item.title;
            if (info != null)
            {
                    owner.infoArtist = info.artist;
                    owner.infoAlbum = info.album;
                    owner.infoYear = info.year;
            }
            else
            {
                    // Blank strings replace the previous item's values when no info arrived.
                    owner.infoArtist = "";
                    owner.infoAlbum = "";
                    owner.infoYear = "";
            }
            // The comment is always cleared, and the description always comes from the item, not
            // from the TrackInfo.
            owner.infoComment = "";
            owner.infoDescription = item.description;
           	Audioplayer_1605824056_ef52a060d4.access$5100(owner);
            owner.showingTrackInfo = true;
            Audioplayer_1605824056_ef52a060d4.access$5500(owner);
            owner.showDialog(2);
	}
}
