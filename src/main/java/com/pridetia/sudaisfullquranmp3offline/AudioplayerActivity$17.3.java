package com.pridetia.sudaisfullquranmp3offline;

final class AudioplayerActivity$17
	implements TrackInfoListener
{
	final AudioplayerActivity owner;
	final AudioItem item;

	AudioplayerActivity$17(AudioplayerActivity activity, AudioItem audioItem)
	{
		this.owner = activity;
		this.item = audioItem;
	}

	@Override
	public final void onTrackInfo(TrackInfo trackInfo)
	{
		// Dialog 3 is removed before dialog 2 is shown. A null trackInfo gives empty strings, so
		// no field keeps a null or a previous track's value.
		this.owner.removeDialog(3);
		AudioplayerActivity.access$5300(this.owner);
		this.owner.infoTitle = this.item.title;
		if (trackInfo != null)
		{
			this.owner.infoArtist = trackInfo.artist;
			this.owner.infoAlbum = trackInfo.album;
			this.owner.infoYear = trackInfo.year;
		}
		else
		{
			this.owner.infoArtist = "";
			this.owner.infoAlbum = "";
			this.owner.infoYear = "";
		}
		this.owner.infoComment = "";
		this.owner.infoUrl = this.item.url;
		AudioplayerActivity.access$5100(this.owner);
		this.owner.showingTrackInfo = true;
		AudioplayerActivity.access$5500(this.owner);
		this.owner.showDialog(2);
	}
}
