/*
 * Download listener bound to one player and one AudioItem: a finished download goes to the
 * player's onTrackInfoFileReady for that item, and some errors store their message on the player,
 * where getDownloadErrorMessage later returns it.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825289_31eba3c139$16
    implements Downloader.DownloadListener
{
    final Audioplayer_1605825289_31eba3c139 player;
    final AudioItem item;

    Audioplayer_1605825289_31eba3c139$16(Audioplayer_1605825289_31eba3c139 this$0, AudioItem item1)
    {
        player = this$0;
        item = item1;
    }

    @Override
	public final void onDownloadFinished(DownloadResult downloadResult)
    {
        // Passes the item and result back to the player through access$3300.
        Audioplayer_1605825289_31eba3c139.access$3300(player, item, downloadResult);
    }

    @Override
	public final void onError(String downloadErrorMessage, int downloadError)
    {
        // Only error codes -3 and -1 store the message; every other code is ignored.
        if ((downloadError == -3) || 
        		(downloadError == -1))
        {
            // Overwrites any earlier message, so a later error with either of these codes replaces
            // it.
            player.downloadErrorMessage = downloadErrorMessage;
        }
    }

}
