/*
 * Fills the owner's track-info fields from a TrackInfo result for one AudioItem, then shows dialog
 * 2. The info text is cleared before the fields are set and rebuilt after them, and
 * showingTrackInfo is set before the dialog opens.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605776044_36bf95e3d3$17
	implements TrackInfoListener
{
	final Audioplayer_1605776044_36bf95e3d3 owner;
	final AudioItem item;

	Audioplayer_1605776044_36bf95e3d3$17(Audioplayer_1605776044_36bf95e3d3 activity, AudioItem audioItem)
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
		Audioplayer_1605776044_36bf95e3d3.access$5300(this.owner);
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
		// The comment field is always reset, because no TrackInfo value is copied into it.
		this.owner.infoComment = "";
		this.owner.infoUrl = this.item.path;
		// buildInfoText runs only after every field is assigned, so the text describes this track.
		Audioplayer_1605776044_36bf95e3d3.access$5100(this.owner);
		this.owner.showingTrackInfo = true;
		Audioplayer_1605776044_36bf95e3d3.access$5500(this.owner);
		this.owner.showDialog(2);
	}
}
