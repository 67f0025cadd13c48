/*
 * Download listener tied to one audio item: a finished download is passed with that item to the
 * outer player through access$3300, and errors with code -3 or -1 record the failing URL in
 * lastFailedUrl; other codes are ignored.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792594_f0a7e54bb8$16 implements Downloader.DownloadListener
{
	final Audioplayer_1605792594_f0a7e54bb8 outer;
	final AudioItem audioItem;

	Audioplayer_1605792594_f0a7e54bb8$16( Audioplayer_1605792594_f0a7e54bb8 this$0, AudioItem val$audioItem )
	{
		outer = this$0;
		audioItem = val$audioItem;
	}

	@Override
	public final void onDownloadFinished( DownloadResult result )
	{
		Audioplayer_1605792594_f0a7e54bb8.access$3300( outer, audioItem, result );
	}

	@Override
	public final void onError( String url, int i )
	{
		if( -3 == i || -1 == i )
		{
			outer.lastFailedUrl = url;
		}
	}
}
