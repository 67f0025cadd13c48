/*
 * Listens for the result of a download started for one audio item and passes a finished result,
 * together with that item, back to the outer activity through an access method. Error messages are
 * kept in the outer downloadError field for only two error codes.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774593_441d568a03$16 implements Downloader.DownloadListener
{

	final Audioplayer_1605774593_441d568a03 outer;
    final AudioItem item;

    Audioplayer_1605774593_441d568a03$16(Audioplayer_1605774593_441d568a03 outer, AudioItem item1)
    {
        this.outer = outer;
        this.item = item1;
    }

    public final void onDownloadFinished(DownloadResult downloadresult)
    {
        Audioplayer_1605774593_441d568a03.access$3300(outer, item, downloadresult);
    }

    public final void onError(String s, int i)
    {
        // Any other error code is ignored, and downloadError keeps its previous value.
        if (i == -3 || i == -1)
            outer.downloadError = s;
    }
}
