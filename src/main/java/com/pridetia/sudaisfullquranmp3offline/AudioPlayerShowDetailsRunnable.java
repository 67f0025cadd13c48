/*
 * Shows the details dialog for an item without fetched metadata: it closes dialog 3, stops the
 * track-info handler, takes the title and path from the item, blanks the other fields, marks info
 * loaded and opens dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class AudioPlayerShowDetailsRunnable implements Runnable {
    final Audioplayer_1605792699_3405d55cc2 audioPlayer;
    final AudioItem item;

    AudioPlayerShowDetailsRunnable(Audioplayer_1605792699_3405d55cc2 audioPlayer_,
            AudioItem item_) {
        audioPlayer = audioPlayer_;
        item = item_;
    }

    @Override public final void run() {
        audioPlayer.removeDialog(3);

        audioPlayer.stopGettingTrackInfoHandler();
        audioPlayer.disableScreenSecurity();

        audioPlayer.trackTitle = item.title;
        // These fields are overwritten with empty strings, so values from an earlier track do not
        // remain.
        audioPlayer.trackArtist = "";
        audioPlayer.trackAlbum = "";
        audioPlayer.trackYear = "";
        audioPlayer.trackComment = "";
        audioPlayer.trackFile = item.path;
        audioPlayer.clearGetTrackInfoRunnable();
        audioPlayer.trackInfoLoaded = true;
        audioPlayer.showDialog(2);
    }
};
