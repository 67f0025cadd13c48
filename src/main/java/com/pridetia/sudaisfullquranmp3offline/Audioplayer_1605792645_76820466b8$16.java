/*
 * Download callback tied to one Audioplayer_1605792645_76820466b8 and one AudioItem: a finished
 * result is passed with the item to access$3300, and some errors are recorded on the outer object.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792645_76820466b8$16
implements Downloader.DownloadListener
{

	Audioplayer_1605792645_76820466b8$16(Audioplayer_1605792645_76820466b8 pPlayList, AudioItem pItem)
	{
		outer = pPlayList;
		item = pItem;
	}

	@Override
	public final void onDownloadFinished(DownloadResult result)
	{
		Audioplayer_1605792645_76820466b8.access$3300(outer, item, result);
	}

	@Override
	public final void onError(String errMsg, int errorCode)
	{
		// Only codes -3 and -1 store the message in downloadErrorMessage. All other codes are
		// ignored.
		if (errorCode == -3 || errorCode == -1)
		{
			outer.downloadErrorMessage = errMsg;
		}
	}

	final Audioplayer_1605792645_76820466b8 outer;
	final AudioItem item;
}
