/*
 * Receives track info for one item, writes it into the owner's package-private fields, then
 * rebuilds the info text and dialog through the owner's static helpers and shows dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class Audioplayer_1605774336_da7e00fb44$17 implements TrackInfoListener {
    final Audioplayer_1605774336_da7e00fb44 owner;
    final AudioItem item;

    Audioplayer_1605774336_da7e00fb44$17(Audioplayer_1605774336_da7e00fb44 activity, AudioItem audioItem) {
        this.owner = activity;
        this.item = audioItem;
    }

    /**
     * Dialog 3 is removed before dialog 2 is shown. Fields are reset first so values from an
     * earlier track do not remain. Without track info, empty strings are used rather than null.
     */
    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        owner.removeDialog(3);
        Audioplayer_1605774336_da7e00fb44.resetTrackInfo(owner);
        // The item's path goes into itemId, which is slot 0 of the owner's getTrackInfo array.
        owner.itemId = item.path;

        if (trackInfo != null) {
            owner.trackTitle = trackInfo.title;
            owner.trackArtist = trackInfo.artist;
            owner.trackAlbum = trackInfo.album;
        } else {
            owner.trackTitle = "";
            owner.trackArtist = "";
            owner.trackAlbum = "";
        }

        // trackNote is always empty on this path, whether or not trackInfo is present.
        owner.trackNote = "";
        // itemTitle comes from the AudioItem, not from trackInfo.
        owner.itemTitle = item.title;

        Audioplayer_1605774336_da7e00fb44.refreshTrackDisplay(owner);
        // Set before updatePlaybackState, so that call already sees the details flag.
        owner.showDetails = true;
        Audioplayer_1605774336_da7e00fb44.updatePlaybackState(owner);
        owner.showDialog(2);
    }
}
