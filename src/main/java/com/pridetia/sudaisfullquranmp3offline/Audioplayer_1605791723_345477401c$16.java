/*
 * Receives the outcome of one download for one AudioItem on behalf of an
 * Audioplayer_1605791723_345477401c activity.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791723_345477401c$16 implements Downloader.DownloadListener {
    final Audioplayer_1605791723_345477401c outer;
    final AudioItem item;

    Audioplayer_1605791723_345477401c$16(Audioplayer_1605791723_345477401c activity,
                                         AudioItem audioItem)
    {
        this.outer = activity;
        this.item = audioItem;
    }

    /**
     * Hands the finished result, together with the item it belongs to, to access$3300 on the
     * activity.
     */
    @Override
    public final void onDownloadFinished(DownloadResult result)
    {
        Audioplayer_1605791723_345477401c.access$3300(this.outer, this.item, result);
    }

    @Override
    public final void onError(String message, int code)
    {
        // Only codes -3 and -1 store the message in downloadError; every other code is ignored
        // here.
        if ((code == -3) || (code == -1))
            this.outer.downloadError = message;
    }
}
