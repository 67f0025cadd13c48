/*
 * Receives download events for one AudioItem and passes them to the activity: a finished download
 * goes to handleDownloadResult together with that item, and an error message is stored on the
 * activity only for error codes -3 and -1.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605791595_d1ec22b1c2$16 implements Downloader.DownloadListener {
    final Audioplayer_1605791595_d1ec22b1c2 outer;
    final AudioItem item;

    Audioplayer_1605791595_d1ec22b1c2$16(Audioplayer_1605791595_d1ec22b1c2 activity, AudioItem item) {
        outer = activity;
        this.item = item;
    }

    @Override
    public final void onDownloadFinished(com.pridetia.sudaisfullquranmp3offline.DownloadResult downloadResult) {
        outer.handleDownloadResult(item, downloadResult);
    }

    @Override
    public final void onError(String strerrorMessage, int errorCode) {
        // Any other error code leaves the activity's errorMessage unchanged.
        if (-3 == errorCode) {
            outer.errorMessage = strerrorMessage;
        }
        else if (-1 == errorCode) {
            outer.errorMessage = strerrorMessage;
        }
    }
}
