/*
 * Forwards download results for one AudioItem to the owning player. A finished download goes to
 * onTrackInfoFileReady along with that item, and some error messages are kept for
 * getDownloadErrorMessage to return.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Download listener tied to one item; the result is handed back to the owning activity together
 * with that item.
 */
final class Audioplayer_1605776044_36bf95e3d3$16
	implements Downloader.DownloadListener
{
	final Audioplayer_1605776044_36bf95e3d3 owner;
	final AudioItem item;

	Audioplayer_1605776044_36bf95e3d3$16(Audioplayer_1605776044_36bf95e3d3 activity, AudioItem audioItem)
	{
		this.owner = activity;
		this.item = audioItem;
	}

	@Override
	public final void onDownloadFinished(DownloadResult result)
	{
		// The item captured at construction goes along, so the owner knows which track the result
		// belongs to.
		Audioplayer_1605776044_36bf95e3d3.access$3300(this.owner, this.item, result);
	}

	@Override
	public final void onError(String message, int code)
	{
		// Only codes -3 and -1 store the message; all other codes are ignored.
		if ((code == -3) || (code == -1)) {
			this.owner.lastErrorMessage = message;
		}
	}
}
