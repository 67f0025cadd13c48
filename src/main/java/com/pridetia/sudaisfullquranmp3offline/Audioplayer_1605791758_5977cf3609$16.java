/*
 * Download callback tied to one outer player object and one AudioItem. A finished download goes to
 * access$3300 together with that item, while an error only records its message on the outer object
 * for two codes.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791758_5977cf3609$16 implements Downloader.DownloadListener
{
    final Audioplayer_1605791758_5977cf3609 outer;
    final AudioItem item;

    Audioplayer_1605791758_5977cf3609$16(final Audioplayer_1605791758_5977cf3609 outer, final AudioItem item) {
        super();
        this.outer = outer;
        this.item = item;
    }

    @Override
    public final void onDownloadFinished(final DownloadResult result) {
        Audioplayer_1605791758_5977cf3609.access$3300(this.outer, this.item, result);
    }

    @Override
    public final void onError(final String message, final int code) {
        // Keep the message for codes -3 and -1
        if (code == -3 || code == -1) {
            // Any other code leaves downloadError as it was, so an earlier message stays in place.
            this.outer.downloadError = message;
        }
    }
}
