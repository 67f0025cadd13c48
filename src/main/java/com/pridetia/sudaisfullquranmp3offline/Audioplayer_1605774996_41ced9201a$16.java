/*
 * Builds the per-item download listener that createDownloadListener returns. A finished download
 * goes through downloadTrackInfo to onTrackInfoFileReady with the item bound here. An error with
 * status -3 or -1 stores its string in downloadMetadata, which is what getDownloadErrorMessage
 * later returns.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
 * Forwards the download result for one audio item to the activity. Metadata is kept only for
 * statuses -3 and -1.
 */
final class Audioplayer_1605774996_41ced9201a$16
implements
        Downloader.DownloadListener {
    final Audioplayer_1605774996_41ced9201a outer;
    /**
     * Bound at construction, so the result is always paired with the item this listener was made
     * for.
     */
    final AudioItem                               audioItem;

    Audioplayer_1605774996_41ced9201a$16(
            final Audioplayer_1605774996_41ced9201a outer,
            final AudioItem audioItem) {
        super();

        this.outer = outer;
        this.audioItem = audioItem;
    }

    @Override
    public final void onDownloadFinished(final DownloadResult result) {
        outer.downloadTrackInfo(audioItem, result);
    }

    @Override
    public final void onError(final String metadata, final int status) {
        // Any other status leaves the previously stored metadata unchanged.
        if ((status == -3) || (status == -1)) {
            outer.downloadMetadata = metadata;
        }
    }
}
