/*
 * Relays download callbacks for one audio item to the owning player, passing a finished result on
 * together with that item and remembering the URL of certain failed downloads.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790445_1766fdbe95$16
        implements Downloader.DownloadListener {
    private final Audioplayer_1605790445_1766fdbe95 owner;
    private final AudioItem item;

    Audioplayer_1605790445_1766fdbe95$16(
            Audioplayer_1605790445_1766fdbe95 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onDownloadFinished(DownloadResult result) {
        Audioplayer_1605790445_1766fdbe95.access$3300(owner, item, result);
    }

    @Override
    public final void onError(String url, int status) {
        // Any other status value is ignored, leaving the owner's failedDownloadUrl as it was.
        if ((status == -3) ||
            (status == -1)) {
            owner.failedDownloadUrl = url;
        }
    }
}
