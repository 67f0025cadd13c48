/*
 * Each listener is tied to one player and one AudioItem. A finished download goes, with that item,
 * to the player's handleDownloadResult. A recorded error URL later comes back through the player's
 * getDownloadErrorMessage.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
* Passes download results from the downloader back to the audio player activity.
*/
final class Audioplayer_1605775258_87033a8375$16 implements Downloader.DownloadListener {

    final Audioplayer_1605775258_87033a8375 owner;
    final AudioItem item;

    Audioplayer_1605775258_87033a8375$16(final Audioplayer_1605775258_87033a8375 fragment, final AudioItem audioItem) {
        owner = fragment;
        item = audioItem;
    }

    @Override
    public final void onDownloadFinished(final DownloadResult result) {
        owner.handleDownloadResult(item, result);
    }

    /**
     * Codes -1 and -3 record the url on the owner. All other codes are ignored.
     */
    @Override
    public final void onError(String url, int errorCode) {
        // Any other code, for example -2, leaves failedUrl holding whatever it held before, which
        // may be null.
        switch (errorCode) {
            case -1:
                owner.failedUrl = url;
                break;
            case -3:
                owner.failedUrl = url;
                break;
        }
    }
}
