/*
 * Passes each download result for one audio item back to its activity. Errors only record their
 * message when the code is -3 or -1, so the activity keeps the last such message for later use.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605825335_dff0f07708$16 implements Downloader.DownloadListener
{
    final Audioplayer_1605825335_dff0f07708 activity;
    final AudioItem item;

    @Override
    public final void onDownloadFinished(DownloadResult downloadresult)
    {
        activity.handleDownloadResult(item, downloadresult);
    }

    @Override
    public final void onError(String s, int i)
    {
        // Any other error code is ignored, and the previously stored message stays as it was.
        if (i == -3 || i == -1)
        {
            activity.lastDownloadMessage = s;
        }
    }

    Audioplayer_1605825335_dff0f07708$16(Audioplayer_1605825335_dff0f07708 audioplayer_1605825335_dff0f07708, AudioItem audioitem)
    {
        activity = audioplayer_1605825335_dff0f07708;
        item = audioitem;
    }
}
