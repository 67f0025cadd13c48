/*
 * Shows dialog 2 for one AudioItem when no TrackInfo is available, filling in only the item's
 * title and path.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605776044_36bf95e3d3$18
	implements Runnable
{
	final Audioplayer_1605776044_36bf95e3d3 owner;
	final AudioItem item;

	Audioplayer_1605776044_36bf95e3d3$18(Audioplayer_1605776044_36bf95e3d3 activity, AudioItem audioItem)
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
		Audioplayer_1605776044_36bf95e3d3.access$5300(this.owner);
		// Unlike the listener path, renewInfoDialog runs here before the fields are set and before
		// buildInfoText.
		Audioplayer_1605776044_36bf95e3d3.access$5500(this.owner);
		this.owner.infoTitle = this.item.title;
		this.owner.infoArtist = "";
		this.owner.infoAlbum = "";
		this.owner.infoYear = "";
		this.owner.infoComment = "";
		this.owner.infoUrl = this.item.path;
		Audioplayer_1605776044_36bf95e3d3.access$5100(this.owner);
		this.owner.showingTrackInfo = true;
		this.owner.showDialog(2);
	}
}
