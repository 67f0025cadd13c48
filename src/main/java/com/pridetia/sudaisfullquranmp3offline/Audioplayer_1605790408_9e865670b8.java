/*
 * Binds the shared PlayerActivity to one playlist manager, its name prefix and its four resource
 * arrays, and supplies the listener and task objects used for downloads and track info. Playlist
 * state lives in the manager's static current playlist, reached through setBasePlaylist and
 * getCurrentPlaylist. The fields here are written by the $16 to $19 classes and read back through
 * getTrackInfo and getDownloadErrorMessage. The static access$ methods let those classes call the
 * activity's info-text and download methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790408_9e865670b8 extends PlayerActivity {
    /**
     * These fields are package-private so the $16 to $19 classes in this package can write them
     * directly.
     */
    String failedUrl;
    String trackTitle;
    String trackPath;
    String trackArtist;
    String trackAlbum;
    String trackYear;
    String trackComment;
    boolean showTrackInfo;

    public Audioplayer_1605790408_9e865670b8() {
        super(Audioplayer_1605790408_9e865670b8_PlaylistManager.class, Audioplayer_1605790408_9e865670b8_PlaylistManager.getNamePrefix(),
                R.array.audioplayer_1605790408_9e865670b8_files, R.array.audioplayer_1605790408_9e865670b8_titles,
                R.array.audioplayer_1605790408_9e865670b8_descriptions, R.array.audioplayer_1605790408_9e865670b8_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790408_9e865670b8_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790408_9e865670b8_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790408_9e865670b8_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605790408_9e865670b8_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605790408_9e865670b8_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605790408_9e865670b8$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790408_9e865670b8$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605790408_9e865670b8$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790408_9e865670b8$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The order is title, path, artist, album, year, comment; any field not yet written is
        // null.
        return new String[] {trackTitle, trackPath, trackArtist, trackAlbum, trackYear, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // Returns the url recorded by the $16 listener for codes -1 and -3, or null if none has
        // been recorded.
        return failedUrl;
    }

    /**
     * Called by the $16 listener to pass a finished download on to onTrackInfoFileReady.
     */
    static void access$3300(Audioplayer_1605790408_9e865670b8 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    /**
     * Used by the $17 and $18 classes to clear the info text before the track fields are refilled.
     */
    static void access$5300(Audioplayer_1605790408_9e865670b8 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605790408_9e865670b8 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605790408_9e865670b8 player) {
        player.renewInfoDialog();
    }
}
