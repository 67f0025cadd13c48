package com.pridetia.sudaisfullquranmp3offline;

/**
 * Forwards the download result for one audio item to the activity. Metadata is kept only for
 * statuses -3 and -1.
 */
final class AudioplayerDownloadListener
implements
        Downloader.DownloadListener {
    final AudioplayerActivity outer;
    final AudioItem                               audioItem;

    AudioplayerDownloadListener(
            final AudioplayerActivity outer,
            final AudioItem audioItem) {
        super();

        this.outer = outer;
        this.audioItem = audioItem;
    }

    @Override
    public final void onResult(final DownloadResult result) {
        outer.downloadTrackInfo(audioItem, result);
    }

    @Override
    public final void onStatusChanged(final String metadata, final int status) {
        // Any other status leaves the previously stored metadata unchanged.
        if ((status == -3) || (status == -1)) {
            outer.downloadMetadata = metadata;
        }
    }
}
