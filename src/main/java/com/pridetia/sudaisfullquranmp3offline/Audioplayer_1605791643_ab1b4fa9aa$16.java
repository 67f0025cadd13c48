/*
 * Listens to one download for the owner player and the audio item given at construction: errors
 * with code -3 or -1 store their message on the owner, and a finished download goes with the item
 * to the owner class's static access$3300.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791643_ab1b4fa9aa$16
		implements
			com.pridetia.sudaisfullquranmp3offline.Downloader.DownloadListener
{
	@Override
	public final void onError(java.lang.String str, int i)
	{
		// Any other code leaves the earlier message in place.
		if(i==-3 || i==-1)
			owner.downloadErrorMessage=str;
	}
	@Override
	public final void onDownloadFinished(com.pridetia.sudaisfullquranmp3offline.DownloadResult result)
	{
		com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791643_ab1b4fa9aa.access$3300(owner, audioItem, result);
    }

    final com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791643_ab1b4fa9aa owner;
    final com.pridetia.sudaisfullquranmp3offline.AudioItem audioItem;
    Audioplayer_1605791643_ab1b4fa9aa$16(com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605791643_ab1b4fa9aa player, com.pridetia.sudaisfullquranmp3offline.AudioItem item)
    {
        owner = player;
        audioItem = item;
    }
}
