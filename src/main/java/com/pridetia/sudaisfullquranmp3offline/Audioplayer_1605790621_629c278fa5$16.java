/*
 * Download callback bound to one player and one audio item: some error states store the failed key
 * on the player, and finished results go back to the player with the item.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790621_629c278fa5$16 implements Downloader.DownloadListener
{
    final
    Audioplayer_1605790621_629c278fa5 player;
    final AudioItem item;

    Audioplayer_1605790621_629c278fa5$16(Audioplayer_1605790621_629c278fa5 player, AudioItem item)
    {
        super();
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onError(String key, int state)
    {
        // Only states -3 and -1 record the key; any other state leaves failedDownloadKey as it
        // was.
        if (state == -3 || state == -1)
        {
            player.failedDownloadKey = key;
        }
    }

    @Override
    public final void onDownloadFinished(DownloadResult result)
    {
        Audioplayer_1605790621_629c278fa5.access$3300(player, item, result);
    }

}
