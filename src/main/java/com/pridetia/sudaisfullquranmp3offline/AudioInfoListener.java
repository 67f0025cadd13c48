package com.pridetia.sudaisfullquranmp3offline;

/**
* Receives the loaded track info and shows it in the audio player activity.
*/
final class AudioInfoListener  implements TrackInfoListener{

    final AudioplayerActivity owner;
    final AudioItem item;

    AudioInfoListener(final AudioplayerActivity fragment, final AudioItem audioItem) {
        owner = fragment;
        item = audioItem;
    }

    /**
     * Closes dialog 3 and opens dialog 2. A null trackInfo leaves artist, album and composer
     * empty.
     */
    @Override
    public final void onInfoLoaded(final TrackInfo trackInfo) {
        owner. removeDialog(3);
        owner.cancelPendingRequest();
        owner.trackTitle = item.title;
        if (trackInfo != null) {
            owner.trackArtist = trackInfo.artist;
            owner.trackAlbum =trackInfo.album;
            owner.trackComposer = trackInfo.composer;
        }
        else {
            owner.trackArtist = "";
            owner.trackAlbum = "";
            owner.trackComposer = "";
        }
        owner.trackComment = "";
        owner.trackDescription = item.description;
        owner.updateTrackInfoViews();
        // Set before updateControls so the controls see the info as ready.
        owner.trackInfoReady = true;
        owner.updateControls();
        owner. showDialog(2);
    }
}
