/*
 * Handles download callbacks for one audio item for the player activity. A finished download goes
 * back to the activity together with the item, through its static access helper. Some error
 * messages are kept for getDownloadErrorMessage.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605823710_90b4a6f29d$16 implements Downloader.DownloadListener {
    final Audioplayer_1605823710_90b4a6f29d outer;
    final AudioItem item;

    Audioplayer_1605823710_90b4a6f29d$16(Audioplayer_1605823710_90b4a6f29d activity, AudioItem item) {

        outer = activity;
        this.item = item;

    }

    @Override
    public final void onDownloadFinished(DownloadResult downloadresult) {

        // Passes the item this listener was made for, so the result is matched to the item whose
        // download started it.
        Audioplayer_1605823710_90b4a6f29d.access$3300(outer, item, downloadresult);

    }

    @Override
    public final void onError(String s, int i) {

        // Only codes -3 and -1 store the message. Any other code leaves the earlier message in
        // place.
        if (i == -3 || i == -1) {

            outer.downloadErrorMessage = s;

        }

    }

}
