/*
 * Applies loaded track info to the player: closes dialog 3, cancels the pending request, fills the
 * player's track fields from the item and the info, refreshes views, marks the info ready, updates
 * controls and opens dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

/**
* Receives the loaded track info and shows it in the audio player activity.
*/
final class AudioInfoListener  implements TrackInfoListener{

    final Audioplayer_1605775258_87033a8375 owner;
    final AudioItem item;

    AudioInfoListener(final Audioplayer_1605775258_87033a8375 fragment, final AudioItem audioItem) {
        owner = fragment;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
        owner. removeDialog(3);
        owner.cancelPendingRequest();
        owner.trackTitle = item.title;
        // A null result still completes the flow, with artist, album and composer cleared to empty
        // strings.
        if (trackInfo != null) {
            owner.trackArtist = trackInfo.artist;
            owner.trackAlbum =trackInfo.album;
            owner.trackComposer = trackInfo.year;
        }
        else {
            owner.trackArtist = "";
            owner.trackAlbum = "";
            owner.trackComposer = "";
        }
        owner.trackComment = "";
        owner.trackDescription = item.description;
        owner.updateTrackInfoViews();
        owner.trackInfoReady = true;
        owner.updateControls();
        owner. showDialog(2);
    }
}
