/*
 * Fills the player's track fields without loaded info: title and description from the item, empty
 * strings elsewhere, then refreshes views, marks the info ready and opens dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
* Resets the track info to default values and shows it in the audio player activity.
*/
final class ResetTrackInfoRunnable implements Runnable {

    final Audioplayer_1605775258_87033a8375 owner;
    final AudioItem item;

    ResetTrackInfoRunnable(final Audioplayer_1605775258_87033a8375 fragment, final AudioItem audioItem) {
        owner = fragment;
        item = audioItem;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        owner.cancelPendingRequest();
        // Unlike the listener, controls are updated here before the fields change and
        // trackInfoReady is set.
        owner.updateControls();
        owner.trackTitle = item.title;
        owner.trackArtist = "";
        owner.trackAlbum = "";
        owner.trackComposer = "";
        owner.trackComment = "";
        owner.trackDescription = item.description;
        owner.updateTrackInfoViews();
        owner.trackInfoReady = true;
        owner.showDialog(2);
    }
}
