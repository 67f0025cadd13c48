package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_Main$17
	implements TrackInfoListener
{
	final AudioItem val$a;
	final Audioplayer_Main this$0;

	Audioplayer_Main$17(Audioplayer_Main mainplayer, AudioItem audioitem)
	{
		this.this$0 = mainplayer;
		val$a = audioitem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackinfo)
	{
		this.this$0.removeDialog(3);
		Audioplayer_Main.access$5300(this.this$0);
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
		this.this$0.infoComment = "";
		this.this$0.infoLocation = val$a.location;
		Audioplayer_Main.access$5100(this.this$0);
		this.this$0.trackInfoShown = true;
		Audioplayer_Main.access$5500(this.this$0);
		this.this$0.showDialog(2);
	}
}
