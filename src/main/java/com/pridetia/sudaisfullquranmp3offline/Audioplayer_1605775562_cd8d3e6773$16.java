/*
 * Passes a finished download and its audio item to the enclosing player through access$3300; on
 * error statuses -3 or -1 it records the failing URL in owner.errorUrl and ignores any other
 * status.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605775562_cd8d3e6773$16 implements Downloader.DownloadListener {

    // Enclosing instance.
    final Audioplayer_1605775562_cd8d3e6773 owner;

    // The audio item passed on with the download result.
    final AudioItem item;

    Audioplayer_1605775562_cd8d3e6773$16(Audioplayer_1605775562_cd8d3e6773 audioplayer, AudioItem audioItem) {
        owner = audioplayer;
        item = audioItem;
    }

    @Override
    public final void onDownloadFinished(DownloadResult result) {
        Audioplayer_1605775562_cd8d3e6773.access$3300(owner, item, result);
    }

    @Override
    public final void onError(String url, int status) {
        if (status == -3 || status == -1) {
            owner.errorUrl = url;
        }
    }
}
