/*
 * Download callback bound to one AudioItem: a finished download goes with that item to the
 * player's handleDownloadResult, and the message from certain error codes is stored on the player
 * for later use.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774458_c306ae6e32$16
    implements Downloader.DownloadListener
{

    Audioplayer_1605774458_c306ae6e32$16(Audioplayer_1605774458_c306ae6e32 audioplayer_1605774458_c306ae6e32, AudioItem audioitem)
    {
        audioplayer = audioplayer_1605774458_c306ae6e32;
        audioItem = audioitem;
    }

    @Override
    public final void onDownloadFinished(DownloadResult downloadresult)
    {
        audioplayer.handleDownloadResult(audioItem, downloadresult);
    }

    @Override
    public final void onError(String s, int i)
    {
        // Codes -3 and -1 carry an error message
        if (i == -3 || i == -1)
            audioplayer.downloadError = s;
    }

    final Audioplayer_1605774458_c306ae6e32 audioplayer;
    final AudioItem audioItem;
}
