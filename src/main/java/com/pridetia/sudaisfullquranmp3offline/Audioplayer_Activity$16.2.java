package com.pridetia.sudaisfullquranmp3offline;

/**
 * Download callbacks bound to one audio item. A resolved result is passed on together with that
 * item.
 */
final class Audioplayer_Activity$16 implements TrackDownloader.DownloadListener
{
    @Override
    public final void onTrackResolved(DownloadResult result)
    {
        Audioplayer_Activity.access$3300(this$0, val$audioItem, result);
    }

    @Override
    public final void onTrackError(String s, int i)
    {
        // Only codes -3 and -1 are stored in trackError. Any other code leaves it unchanged.
        if(i == -3 || i == -1)
            this$0.trackError = s;
    }

    final Audioplayer_Activity this$0;
    final AudioItem val$audioItem;

    Audioplayer_Activity$16(Audioplayer_Activity activity, AudioItem audioitem)
    {
        this$0 = activity;
        val$audioItem = audioitem;
    }
}
