/*
 * Listener tied to one audio item and the player object. A finished download is handed, with that
 * item, to the player's handleDownloadResult, and some errors store their message in the player's
 * mErrorMessage.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class TrackDownloadCallback implements Downloader.DownloadListener {

	private final Audioplayer_1605774377_dd420468b2 outer;
	private final AudioItem audioItem;

	
	TrackDownloadCallback(final Audioplayer_1605774377_dd420468b2 outer, final AudioItem audioItem)
	{
		this.outer = outer;
		this.audioItem = audioItem;
	}


	@Override
	public final void onDownloadFinished(final DownloadResult downloadResult)
	{
		outer.handleDownloadResult(audioItem, downloadResult);
	}


	// Only status codes -3 and -1 keep the error message.
	@Override
	public final void onError(final String errorMessage,
			final int statusCode)
	{
		if (statusCode == -3 || statusCode == -1)
		{
			outer.mErrorMessage = errorMessage;
		}
	}
}
