/*
 * Listens for one AudioItem's download: a finished result goes with that item to the owner through
 * access$3300, an error with reason -3 or -1 stores the URL in the owner's lastError, and other
 * reasons are ignored.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824880_da446c663d$16 implements Downloader.DownloadListener {
	final Audioplayer_1605824880_da446c663d   owner;
	final AudioItem item;

	Audioplayer_1605824880_da446c663d$16(Audioplayer_1605824880_da446c663d      owner,
										 AudioItem item)
	{
		this.owner = owner;
		this.item = item;
	} // end constructor()

	@Override
	public final void onDownloadFinished(DownloadResult result)
	{
		Audioplayer_1605824880_da446c663d.access$3300(owner, item, result);
	} // end onDownloadFinished()

	@Override
	public final void onError(String url, int reason)
	{
		if ((reason == -3) ||
			(reason == -1)) {
			owner.lastError = url;
		}
	} // end onDownloadError()
}
