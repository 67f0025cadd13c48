/*
 * Download listener tied to one player and one AudioItem: a finished download is handed with both
 * to the player's static onDownloadFinished, and an error records its path in player.errorPath
 * only when the code is -3 or -1, leaving errorPath unchanged for other codes.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605792790_bf44d5844d$16

implements Downloader.DownloadListener
{
    final Audioplayer_1605792790_bf44d5844d player;
    final AudioItem item;

    Audioplayer_1605792790_bf44d5844d$16 (Audioplayer_1605792790_bf44d5844d audioplayer, AudioItem audioitem)
    {
        player = audioplayer;
        item = audioitem;
    }

    @Override
    public final void onDownloadFinished (DownloadResult downloadresult)
    {
        Audioplayer_1605792790_bf44d5844d.onDownloadFinished (player, item, downloadresult);
    }

    @Override
    public final void onError (String s, int i)
    {
        boolean flag;
        if (i == -3 || i == -1)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        if (flag)
        {
            player.errorPath = s;
        }
    }
}
