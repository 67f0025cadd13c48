/*
 * Sets up a PlayerActivity for one track set whose playlist is kept by
 * Audioplayer_1605774910_3c00aab912_PlaylistManager. The constructor passes that manager's class,
 * its getPrefix() value and four string-array resources, and the playlist overrides delegate to
 * the manager's static methods. Per-item callbacks write back into this activity. The download
 * listener stores an error message in downloadStatusMessage. The track-info listener fills the
 * track fields, sets trackInfoReady and uses the static access methods to rebuild the info text
 * and dialog. getTrackInfo and getDownloadErrorMessage then return those fields to the base class.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774910_3c00aab912 extends PlayerActivity {
    /**
     * Set by the download listener only for error codes -3 and -1. Otherwise it keeps its previous
     * value, which starts as null.
     */
    String downloadStatusMessage;
    String trackTitle;
    String trackPath;
    String trackArtist;
    String trackAlbum;
    String trackYear;
    String trackComment;
    /**
     * Set to true by the track-info listener just before dialog 2 is shown.
     */
    boolean trackInfoReady;

    public Audioplayer_1605774910_3c00aab912() {
        super(Audioplayer_1605774910_3c00aab912_PlaylistManager.class, Audioplayer_1605774910_3c00aab912_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605774910_3c00aab912_files, R.array.audioplayer_1605774910_3c00aab912_titles,
                R.array.audioplayer_1605774910_3c00aab912_descriptions, R.array.audioplayer_1605774910_3c00aab912_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605774910_3c00aab912_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605774910_3c00aab912_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605774910_3c00aab912_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Both conditions come from the manager's stored status, so this activity keeps no busy
        // state of its own.
        return Audioplayer_1605774910_3c00aab912_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605774910_3c00aab912_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605774910_3c00aab912$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605774910_3c00aab912$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new TrackInfoReadyRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new TrackInfoFailedRunnable(this);
    }

    @Override
    String[] getTrackInfo() {
        // Order is title, path, artist, album, year, comment, matching what the track-info
        // listener assigns. After that listener runs, comment is always empty.
        return new String[] {trackTitle, trackPath, trackArtist, trackAlbum, trackYear, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadStatusMessage;
    }

    /**
     * Used by the two listeners to run base-class steps on this player; each forwards its
     * arguments unchanged.
     */
    static void access$3300(Audioplayer_1605774910_3c00aab912 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605774910_3c00aab912 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605774910_3c00aab912 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605774910_3c00aab912 player) {
        player.renewInfoDialog();
    }
}
