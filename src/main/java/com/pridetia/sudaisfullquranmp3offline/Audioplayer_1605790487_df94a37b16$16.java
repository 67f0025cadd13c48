/*
 * Passes a finished download for the captured audio item to the owner through access$3300, and on
 * error codes -3 or -1 records the failed path in the owner's lastDownloadPath.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790487_df94a37b16$16 implements Downloader.DownloadListener {
	
	final Audioplayer_1605790487_df94a37b16 this$0;
	
	final AudioItem val$audioItem;
	
	Audioplayer_1605790487_df94a37b16$16(Audioplayer_1605790487_df94a37b16 outerInstance, AudioItem audioItem) {
		this$0 = outerInstance;
		val$audioItem = audioItem;
		
	}
	
	@Override
	public final void onDownloadFinished(DownloadResult downloadResult) {
		Audioplayer_1605790487_df94a37b16.access$3300(this$0, val$audioItem, downloadResult);
	}
	
	@Override
	public final void onError(String pathName, int statusCode) {
		// Any other status code leaves lastDownloadPath unchanged.
		if (statusCode == -3 || statusCode == -1) {
			this$0.lastDownloadPath = pathName;
		}
	}
}
