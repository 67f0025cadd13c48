/*
 * Download listener for one AudioItem: a finished download goes with that item to access$3300 on
 * the outer player, and some error messages are kept on the player.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605823595_0c2dadb49a$16
    implements Downloader.DownloadListener
{
    final Audioplayer_1605823595_0c2dadb49a this$0;
    final AudioItem val$item;

    Audioplayer_1605823595_0c2dadb49a$16(Audioplayer_1605823595_0c2dadb49a audioplayer_1605823595_0c2dadb49a, AudioItem audioitem)
    {
        this$0 = audioplayer_1605823595_0c2dadb49a;
        val$item = audioitem;
    }

    @Override
    public final void onDownloadFinished(DownloadResult downloadresult)
    {
        Audioplayer_1605823595_0c2dadb49a.access$3300(this$0, val$item, downloadresult);
    }

    @Override
    public final void onError(String s, int i)
    {
        // Only codes -3 and -1 store the message in downloadErrorMessage; other codes are ignored.
        if(i == -3 || i == -1)
        {
            this$0.downloadErrorMessage = s;
        }
    }
}
