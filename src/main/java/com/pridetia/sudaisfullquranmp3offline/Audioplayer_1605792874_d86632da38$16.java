/*
 * Listens to one AudioItem's download on behalf of an Audioplayer_1605792874_d86632da38. A
 * finished download is handed, together with the item, to the player's access$3300, and an error
 * message is stored on the player only for the codes -3 and -1.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792874_d86632da38$16 implements Downloader.DownloadListener
{
    final Audioplayer_1605792874_d86632da38 audioplayer;
    final AudioItem item;

    @Override
    public final void onDownloadFinished(DownloadResult downloadresult)
    {
        Audioplayer_1605792874_d86632da38.access$3300(audioplayer, item, downloadresult);
    }

    @Override
    public final void onError(String s, int i)
    {
        // Any other code leaves downloadErrorMessage as it was, so an earlier message is kept.
        if (i == -3 || i == -1)
        {
            audioplayer.downloadErrorMessage = s;
        }
    }

    Audioplayer_1605792874_d86632da38$16(Audioplayer_1605792874_d86632da38 audioplayer_1605792874_d86632da38, AudioItem audioitem)
    {
        audioplayer = audioplayer_1605792874_d86632da38;
        item = audioitem;
    }
}
