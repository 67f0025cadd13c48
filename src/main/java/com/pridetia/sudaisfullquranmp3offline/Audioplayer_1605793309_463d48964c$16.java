/*
 * Wires a Downloader to one Audioplayer_1605793309_463d48964c activity: success goes through
 * access$3300 to onTrackInfoFileReady, while error messages land in the activity's trackError
 * field, which its getDownloadErrorMessage returns.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Download callbacks bound to one audio item. A resolved result is passed on together with that
 * item.
 */
final class Audioplayer_1605793309_463d48964c$16 implements Downloader.DownloadListener
{
    @Override
    public final void onDownloadFinished(DownloadResult result)
    {
        Audioplayer_1605793309_463d48964c.access$3300(this$0, val$audioItem, result);
    }

    @Override
    public final void onError(String s, int i)
    {
        // Only codes -3 and -1 are stored in trackError. Any other code leaves it unchanged.
        if(i == -3 || i == -1)
            this$0.trackError = s;
    }

    /**
     * Both are fixed at construction; the listener never changes activity or item.
     */
    final Audioplayer_1605793309_463d48964c this$0;
    final AudioItem val$audioItem;

    Audioplayer_1605793309_463d48964c$16(Audioplayer_1605793309_463d48964c activity, AudioItem audioitem)
    {
        this$0 = activity;
        val$audioItem = audioitem;
    }
}
