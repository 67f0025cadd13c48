/*
 * Fallback task for an AudioItem when no tag data is available. It closes dialog 3 and clears the
 * info text, fills the six info fields, rebuilds the text, sets trackInfoShown and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605823808_28e5b933b4$18
	implements Runnable
{
	final AudioItem val$a;
	final Audioplayer_1605823808_28e5b933b4 this$0;

	Audioplayer_1605823808_28e5b933b4$18(Audioplayer_1605823808_28e5b933b4 mainplayer, AudioItem audioitem)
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
		Audioplayer_1605823808_28e5b933b4.access$5300(this.this$0);
		// Unlike the track-info callback, this renews the info dialog before the fields are filled
		// and the text is rebuilt.
		Audioplayer_1605823808_28e5b933b4.access$5500(this.this$0);
		this.this$0.infoTitle = val$a.title;
		this.this$0.infoArtist = "";
		this.this$0.infoAlbum = "";
		this.this$0.infoGenre = "";
		this.this$0.infoComment = "";
		this.this$0.infoLocation = val$a.path;
		Audioplayer_1605823808_28e5b933b4.access$5100(this.this$0);
		this.this$0.trackInfoShown = true;
		this.this$0.showDialog(2);
	}
}
