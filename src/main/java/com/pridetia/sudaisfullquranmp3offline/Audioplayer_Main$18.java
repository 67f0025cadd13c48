package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_Main$18
	implements Runnable
{
	final AudioItem val$a;
	final Audioplayer_Main this$0;

	Audioplayer_Main$18(Audioplayer_Main mainplayer, AudioItem audioitem)
	{
		this.this$0 = mainplayer;
		val$a = audioitem;
	}

	@Override
	public final void run()
	{
		// The same fields as the track-info callback with no tag data: title and location come
		// from the item, and everything else is empty.
		this.this$0.removeDialog(3);
		Audioplayer_Main.access$5300(this.this$0);
		Audioplayer_Main.access$5500(this.this$0);
		this.this$0.infoTitle = val$a.title;
		this.this$0.infoArtist = "";
		this.this$0.infoAlbum = "";
		this.this$0.infoGenre = "";
		this.this$0.infoComment = "";
		this.this$0.infoLocation = val$a.location;
		Audioplayer_Main.access$5100(this.this$0);
		this.this$0.trackInfoShown = true;
		this.this$0.showDialog(2);
	}
}
