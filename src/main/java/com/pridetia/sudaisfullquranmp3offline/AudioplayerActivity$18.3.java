package com.pridetia.sudaisfullquranmp3offline;

final class AudioplayerActivity$18
	implements Runnable
{
	final AudioplayerActivity owner;
	final AudioItem item;

	AudioplayerActivity$18(AudioplayerActivity activity, AudioItem audioItem)
	{
		this.owner = activity;
		this.item = audioItem;
	}

	@Override
	public final void run()
	{
		// Same reset as with missing track info: every info field is cleared, and only the item's
		// title and url are kept.
		this.owner.removeDialog(3);
		AudioplayerActivity.access$5300(this.owner);
		AudioplayerActivity.access$5500(this.owner);
		this.owner.infoTitle = this.item.title;
		this.owner.infoArtist = "";
		this.owner.infoAlbum = "";
		this.owner.infoYear = "";
		this.owner.infoComment = "";
		this.owner.infoUrl = this.item.url;
		AudioplayerActivity.access$5100(this.owner);
		this.owner.showingTrackInfo = true;
		this.owner.showDialog(2);
	}
}
