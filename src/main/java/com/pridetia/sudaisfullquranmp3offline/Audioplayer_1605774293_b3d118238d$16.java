/*
 * Download listener that passes a finished result, together with its AudioItem, to the outer
 * class's static handleDownloadResult. It stores the error message in outer.downloadError only for
 * error codes -3 and -1 and ignores other codes.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774293_b3d118238d$16
    implements Downloader.DownloadListener
{
    final Audioplayer_1605774293_b3d118238d outer;
    final AudioItem item;

    @Override
    public final void onDownloadFinished(DownloadResult downloadresult)
    {
        Audioplayer_1605774293_b3d118238d.handleDownloadResult(outer, item, downloadresult);
    }

    @Override
    public final void onError(String s, int i)
    {
        if (i == -3 || i == -1)
        {
            outer.downloadError = s;
        }
    }

    Audioplayer_1605774293_b3d118238d$16(Audioplayer_1605774293_b3d118238d audioplayer_1605774293_b3d118238d, AudioItem audioitem)
    {
        outer = audioplayer_1605774293_b3d118238d;
        item = audioitem;
    }
}
