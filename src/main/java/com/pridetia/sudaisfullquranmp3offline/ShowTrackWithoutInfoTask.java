/*
 * Runnable that, when run, removes dialog 3 from the owner, resets its track info and playback
 * state, sets the item id and title from the AudioItem with the tag fields blanked, refreshes the
 * display and opens dialog 2 with showDetails set.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class ShowTrackWithoutInfoTask implements Runnable {
    final Audioplayer_1605774336_da7e00fb44 owner;
    final AudioItem item;

    ShowTrackWithoutInfoTask(Audioplayer_1605774336_da7e00fb44 activity, AudioItem audioItem) {
        this.owner = activity;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Audioplayer_1605774336_da7e00fb44.resetTrackInfo(owner);
        Audioplayer_1605774336_da7e00fb44.updatePlaybackState(owner);
        owner.itemId = item.path;
        owner.trackTitle = "";
        owner.trackArtist = "";
        owner.trackAlbum = "";
        owner.trackNote = "";
        owner.itemTitle = item.title;

        Audioplayer_1605774336_da7e00fb44.refreshTrackDisplay(owner);
        owner.showDetails = true;
        owner.showDialog(2);
    }
}
