/*
 * Runnable that removes dialog 3 from the owner and opens dialog 2 with the details of one
 * AudioItem, using only the item's title and path and blanking the reciter, album, duration and
 * image fields.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605790213_af0e2f02cb_ShowDialogRunnable implements Runnable {
    final Audioplayer_1605790213_af0e2f02cb owner;
    final AudioItem item;

    Audioplayer_1605790213_af0e2f02cb_ShowDialogRunnable(Audioplayer_1605790213_af0e2f02cb owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        // The fields are assigned after resetTrackState and prepareTrackDialog, so neither can
        // overwrite them, and refreshTrackFields then works with the new values.
        Audioplayer_1605790213_af0e2f02cb.resetTrackState(owner);
        Audioplayer_1605790213_af0e2f02cb.prepareTrackDialog(owner);
        owner.trackName = item.title;
        owner.reciter = "";
        owner.album  = "";
        owner.duration = "";
        owner.imageUrl = "";
        owner.trackPath = item.path;
        Audioplayer_1605790213_af0e2f02cb.refreshTrackFields(owner);
        // showDetails is set before showDialog(2), so the owner sees it set when it builds or
        // prepares that dialog.
        owner.showDetails = true;
        owner.showDialog(2);
    }
}
