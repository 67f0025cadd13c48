/*
 * Listens for one audio item's download on behalf of the outer activity. A finished download is
 * handed, with the item and the result, to access$3300. An error stores its message in
 * outer.downloadError only when progress is -1 or -3, and other codes are dropped.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825461_0b9815fec0$16 implements Downloader.DownloadListener {
	final Audioplayer_1605825461_0b9815fec0 outer;
	final AudioItem audioItem;

	Audioplayer_1605825461_0b9815fec0$16(Audioplayer_1605825461_0b9815fec0 outer, AudioItem audioItem)
	{
		this.outer = outer;
		this.audioItem = audioItem;
	}

	@Override public final void onDownloadFinished(DownloadResult downloadResult) { Audioplayer_1605825461_0b9815fec0.access$3300(outer, audioItem, downloadResult); }

	@Override public final void onError(String message, int progress)
	{
		if (progress == -3 || progress == -1)
			outer.downloadError = message;
	}

}
