/*
 * Fills the audio player's track fields from the item alone, with no metadata. It closes dialog 3,
 * clears the track info and resets playback, sets the title and path from the item and leaves the
 * other fields empty, then marks the info ready and opens dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class TrackInfoFallbackRunnable implements Runnable {
    private final Audioplayer_1605775294_cb8742a79f audioplayer;
    private final AudioItem item;

    TrackInfoFallbackRunnable(final Audioplayer_1605775294_cb8742a79f audioplayer_, final AudioItem item_) {
        this.audioplayer = audioplayer_;
        this.item = item_;
    }

    @Override
    public final void run() {
          this.audioplayer.removeDialog(3);
          this.audioplayer.clearTrackInfo();
          this.audioplayer.resetPlayback();
          this.audioplayer.trackTitle = this.item.title;
          this.audioplayer.trackArtist = "";
          this.audioplayer.trackAlbum = "";
          this.audioplayer.trackGenre = "";
          this.audioplayer.trackComment = "";
          this.audioplayer.trackPath = this.item.path;
          this.audioplayer.updateTrackFields();
          // The ready flag is raised only after updateTrackFields runs, and dialog 2 opens last,
          // once every field is set.
          this.audioplayer.trackInfoReady = true;
          this.audioplayer.showDialog(2);
    }
}
