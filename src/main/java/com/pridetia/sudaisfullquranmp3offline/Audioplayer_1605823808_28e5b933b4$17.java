/*
 * Fills the player's track-info fields for one AudioItem once the tag lookup answers, then shows
 * the info dialog. The steps run in this order: close dialog 3, clear the info text, set the six
 * fields, rebuild the text, set trackInfoShown, renew the dialog, and show dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605823808_28e5b933b4$17
	implements TrackInfoListener
{
	final AudioItem val$a;
	final Audioplayer_1605823808_28e5b933b4 this$0;

	Audioplayer_1605823808_28e5b933b4$17(Audioplayer_1605823808_28e5b933b4 mainplayer, AudioItem audioitem)
	{
		this.this$0 = mainplayer;
		val$a = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo)
	{
		this.this$0.removeDialog(3);
		Audioplayer_1605823808_28e5b933b4.access$5300(this.this$0);
		this.this$0.infoTitle = val$a.title;
		// A null result leaves artist, album and genre empty. Title and location always come from
		// the item, never from trackinfo.
		if(trackinfo != null)
		{
			this.this$0.infoArtist = trackinfo.artist;
			this.this$0.infoAlbum = trackinfo.album;
			this.this$0.infoGenre = trackinfo.genre;
		} else
		{
			this.this$0.infoArtist = "";
			this.this$0.infoAlbum = "";
			this.this$0.infoGenre = "";
		}
		// The comment is cleared on both branches, so old comment text never carries over.
		this.this$0.infoComment = "";
		this.this$0.infoLocation = val$a.path;
		Audioplayer_1605823808_28e5b933b4.access$5100(this.this$0);
		this.this$0.trackInfoShown = true;
		Audioplayer_1605823808_28e5b933b4.access$5500(this.this$0);
		this.this$0.showDialog(2);
	}
}
