/*
 * Receives the outcome of downloading one audio item for the player. A finished download is passed
 * with that item to access$3300, and an error message is stored in downloadErrorMessage only for
 * codes -3 and -1.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605823642_8c3e9dac6f$16 implements com.pridetia.sudaisfullquranmp3offline.Downloader.DownloadListener
{

    final Audioplayer_1605823642_8c3e9dac6f player;
    final AudioItem item;

    Audioplayer_1605823642_8c3e9dac6f$16(Audioplayer_1605823642_8c3e9dac6f audioplayer_1605823642_8c3e9dac6f, AudioItem audioitem)
    {
        player = audioplayer_1605823642_8c3e9dac6f;
        item = audioitem;
    }

    @Override
    public final void onDownloadFinished(com.pridetia.sudaisfullquranmp3offline.DownloadResult downloadresult)
    {
        Audioplayer_1605823642_8c3e9dac6f.access$3300(player, item, downloadresult);
    }

    @Override
    public final void onError(String message, int code)
    {
        // Any other code is ignored, which leaves downloadErrorMessage unchanged.
        switch(code)
        {
        default:
            return;
       case -3:
       case -1:
            player.downloadErrorMessage = message;
            return;
        }
    }
}
