/*
 * Copies a loaded TrackInfo for one AudioItem into the audio player's track fields, then swaps
 * dialog 3 for dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

final class TrackInfoLoadListener implements TrackInfoListener {
    private final Audioplayer_1605775294_cb8742a79f audioplayer;
    private final AudioItem item;

    TrackInfoLoadListener(final Audioplayer_1605775294_cb8742a79f audioplayer_, final AudioItem item_) {
        this.audioplayer = audioplayer_;
        this.item = item_;
    }

    @Override
    public final void onTrackInfo(final TrackInfo trackInfo) {
          audioplayer.removeDialog(3);
          audioplayer.clearTrackInfo();
          // The title and path always come from the item, never from the TrackInfo.
          audioplayer.trackTitle = item.title;
          // A null TrackInfo still completes the flow: artist, album and genre become empty
          // strings instead of the update being skipped.
          if (trackInfo != null) {
            audioplayer.trackArtist = trackInfo.artist;
            audioplayer.trackAlbum = trackInfo.album;
            audioplayer.trackGenre = trackInfo.genre;
          }
          else {
            audioplayer.trackArtist = "";
            audioplayer.trackAlbum = "";
            audioplayer.trackGenre = "";
          }
          // The comment is set empty in both branches, so no TrackInfo value ever reaches it.
          audioplayer.trackComment = "";
          audioplayer.trackPath = this.item.path;
          audioplayer.updateTrackFields();
          audioplayer.trackInfoReady = true;
          // Unlike the fallback runnable, playback is reset here after the fields are filled and
          // the ready flag is set, just before dialog 2 opens.
          audioplayer.resetPlayback();
          audioplayer.showDialog(2);
    }
}
