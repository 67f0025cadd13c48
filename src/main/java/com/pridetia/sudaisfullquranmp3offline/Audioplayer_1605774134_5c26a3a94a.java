/*
 * Binds the shared PlayerActivity to one playlist manager and one set of string-array resources.
 * Playlist work (the load intent, the current playlist, the busy check) goes to the manager's
 * static methods, while each per-item callback is a new object given this activity and the item.
 * The track fields come out through getTrackInfo as a six-element array, and four small methods
 * each forward to a single inherited method.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774134_5c26a3a94a extends PlayerActivity {
    String downloadErrorMessage;
    String trackTitle;
    String trackDescription;
    String trackArtist;
    String trackAlbum;
    String trackGenre;
    String extraField;
    boolean ready;

    public Audioplayer_1605774134_5c26a3a94a() {
        // Passes the manager class, its action prefix and the array resources for files, titles,
        // descriptions and track types, in that order.
        super(Audioplayer_1605774134_5c26a3a94a_PlaylistManager.class, Audioplayer_1605774134_5c26a3a94a_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605774134_5c26a3a94a_files, R.array.audioplayer_1605774134_5c26a3a94a_titles,
                R.array.audioplayer_1605774134_5c26a3a94a_descriptions, R.array.audioplayer_1605774134_5c26a3a94a_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605774134_5c26a3a94a_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605774134_5c26a3a94a_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605774134_5c26a3a94a_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy if either check is true; the second check is not made when the first already
        // succeeds.
        return Audioplayer_1605774134_5c26a3a94a_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605774134_5c26a3a94a_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new AudioDownloadListener(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new AudioTrackInfoListener(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new AudioTrackInfoRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605774134_5c26a3a94a$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // A new array is built on each call, in this fixed slot order; reordering it changes what
        // the reader finds in each position.
        return new String[] {trackTitle, trackDescription, trackArtist, trackAlbum, trackGenre, extraField};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorMessage;
    }

    void audioDownloadResult(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    void updatePlayPauseStop() {
        clearInfoText();
    }

    void updateTrackInfoBar() {
        buildInfoText();
    }

    void updatePrevNext() {
        renewInfoDialog();
    }
}
