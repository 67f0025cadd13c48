/*
 * Receives fetched metadata for one item and shows it: it closes dialog 3, stops the track-info
 * handler, fills the track fields from the item and result, marks info loaded, disables screen
 * security and opens dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class AudioPlayerTrackInfoListener implements TrackInfoListener {
    final Audioplayer_1605792699_3405d55cc2 audioPlayer;
    final AudioItem item;

    AudioPlayerTrackInfoListener(Audioplayer_1605792699_3405d55cc2 audioPlayer_, AudioItem item_) {
        audioPlayer = audioPlayer_;
        item = item_;
    }

    @Override public final void onTrackInfo(TrackInfo trackInfo) {
        audioPlayer.removeDialog(3);

        audioPlayer.stopGettingTrackInfoHandler();

        audioPlayer.trackTitle = item.title;
        // A null result is handled like empty metadata: the fields become empty strings rather
        // than keeping the previous track's values.
        if (trackInfo != null) {
            audioPlayer.trackArtist =
                    trackInfo.artist;
            audioPlayer.trackAlbum =
                    trackInfo.album;
            audioPlayer.trackYear =
                    trackInfo.year;
        }
        else {
            audioPlayer.trackArtist = "";
            audioPlayer.trackAlbum = "";
            audioPlayer.trackYear = "";
        }
        audioPlayer.trackComment = "";

        audioPlayer.trackFile = item.path;
        audioPlayer.clearGetTrackInfoRunnable();

        audioPlayer.trackInfoLoaded = true;

        audioPlayer.disableScreenSecurity();

        audioPlayer.showDialog(2);
    }
};
