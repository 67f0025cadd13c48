/*
 * Download listener bound to one audio item of the player: a finished download is handed with that
 * item to the player's access$3300, and only error codes -3 and -1 leave their message in
 * lastError.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605824426_18f047378c$16 implements Downloader.DownloadListener {

    Audioplayer_1605824426_18f047378c$16(Audioplayer_1605824426_18f047378c playerActivity, AudioItem audioitem)
    {
        outer = playerActivity;
        item = audioitem;
    }

    @Override
    public final void onDownloadFinished(DownloadResult result)
    {
        com.pridetia.sudaisfullquranmp3offline.Audioplayer_1605824426_18f047378c.access$3300(outer, item, result);
    }

    @Override
    public final void onError(String s, int i)
    {
        // Keep the message for error codes
        if(i == -3 || i == -1)
        {
        	outer.lastError = s;
        }
    }

    final AudioItem item;
    final Audioplayer_1605824426_18f047378c outer;
}
