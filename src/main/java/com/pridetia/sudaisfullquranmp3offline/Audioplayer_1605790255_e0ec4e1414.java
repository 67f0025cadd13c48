/*
 * Sets up PlayerActivity for a third playlist set. The constructor passes the manager class and
 * the name from getPreferencesName along with the four resource arrays. The overrides send
 * playlist storage, load intents and busy checks to that manager. The callback classes are created
 * per item to handle downloads and track-info outcomes. getTrackInfo returns title, url, artist,
 * album, genre and year in that order, and the static methods forward to the activity's info-text
 * and download-result methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790255_e0ec4e1414 extends PlayerActivity {
    /**
     * Whatever is stored here is what getDownloadErrorMessage returns, so this field holds the
     * download error text for this player.
     */
    String errorUrl;
    String title;
    String url;
    String artist;
    String album;
    String genre;
    String year;
    boolean trackInfoReady;

    public Audioplayer_1605790255_e0ec4e1414() {
        super(Audioplayer_1605790255_e0ec4e1414_PlaylistManager.class, Audioplayer_1605790255_e0ec4e1414_PlaylistManager.getPreferencesName(),
                R.array.audioplayer_1605790255_e0ec4e1414_files, R.array.audioplayer_1605790255_e0ec4e1414_titles,
                R.array.audioplayer_1605790255_e0ec4e1414_descriptions, R.array.audioplayer_1605790255_e0ec4e1414_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790255_e0ec4e1414_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790255_e0ec4e1414_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790255_e0ec4e1414_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy when the manager reports either loading or saving; the second check runs only if
        // the first is false.
        return Audioplayer_1605790255_e0ec4e1414_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605790255_e0ec4e1414_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new AudioResourceListener(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new AudioInfoCallback(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new ShowAudioTrackRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new ShowTrackInfoErrorRunnable(this);
    }

    @Override
    String[] getTrackInfo() {
        // The sixth slot is year and the fifth is genre, so positions here differ from the first
        // player, where the fifth slot is year.
        return new String[] {title, url, artist, album, genre, year};
    }

    @Override
    String getDownloadErrorMessage() {
        return errorUrl;
    }

    /**
     * These static bridges let the callback classes reach the activity's download-result and
     * info-text methods without their own reference paths.
     */
    static void handleDownloadResult(Audioplayer_1605790255_e0ec4e1414 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void resetTrackState(Audioplayer_1605790255_e0ec4e1414 player) {
        player.clearInfoText();
    }

    static void updateTrackView(Audioplayer_1605790255_e0ec4e1414 player) {
        player.buildInfoText();
    }

    static void showTrackDetails(Audioplayer_1605790255_e0ec4e1414 player) {
        player.renewInfoDialog();
    }
}
