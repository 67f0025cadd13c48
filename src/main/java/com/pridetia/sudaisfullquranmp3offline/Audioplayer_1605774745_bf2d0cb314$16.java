/*
 * Created per item by Audioplayer_1605774745_bf2d0cb314.createDownloadListener. A finished
 * download is forwarded through access$3300, and a qualifying error writes errorMessage, which
 * getDownloadErrorMessage returns.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Ties a download of one AudioItem to the player that started it, so onComplete returns the result
 * along with that item.
 */
final class Audioplayer_1605774745_bf2d0cb314$16 implements Downloader.DownloadListener
{
    final Audioplayer_1605774745_bf2d0cb314 owner;
    final AudioItem item;
    Audioplayer_1605774745_bf2d0cb314$16(final Audioplayer_1605774745_bf2d0cb314 op, final AudioItem it)
    {
        this.owner = op;
        this.item = it;
    }
    @Override
    public final void onDownloadFinished(final DownloadResult result)
    {
        Audioplayer_1605774745_bf2d0cb314.access$3300(owner, item, result);
    }
    @Override
    public final void onError(final String message, final int code)
    {
        // Only error codes -3 and -1 keep their message
        if (code == -3 || code == -1)
        {
            // A later qualifying error overwrites an earlier message, and all other codes leave
            // the field as it was.
            owner.errorMessage = message;
        }
    }
}
