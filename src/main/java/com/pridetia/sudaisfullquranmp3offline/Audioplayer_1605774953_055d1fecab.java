/*
 * Configures a PlayerActivity for one track set backed by
 * Audioplayer_1605774953_055d1fecab_PlaylistManager, delegating playlist storage and busy checks
 * to that manager's static methods. The constructor passes the manager class, its preferences name
 * with a trailing dot and four string-array resources. Per-item callbacks fill the six info
 * fields, and hidePlayer, setMessages and enableButtons give them named entry points to base-class
 * steps. getTrackInfo returns those fields to the base class.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774953_055d1fecab extends PlayerActivity {
    String errorMessage;
    String url;
    String name;
    String artist;
    String album;
    String title;
    String imageUrl;
    boolean loaded;

    public Audioplayer_1605774953_055d1fecab() {
        // getPreferencesName() is the manager's SharedPreferences name followed by a dot.
        super(Audioplayer_1605774953_055d1fecab_PlaylistManager.class, Audioplayer_1605774953_055d1fecab_PlaylistManager.getPreferencesName(),
                R.array.audioplayer_1605774953_055d1fecab_files, R.array.audioplayer_1605774953_055d1fecab_titles,
                R.array.audioplayer_1605774953_055d1fecab_descriptions, R.array.audioplayer_1605774953_055d1fecab_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605774953_055d1fecab_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        // Replaces the manager's static playlist, which later EXPAND and SAVE intents operate on.
        // No status is written and no broadcast is sent.
        Audioplayer_1605774953_055d1fecab_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605774953_055d1fecab_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // The manager counts EXPANDING as both loading and saving, so an expansion in progress
        // also makes this true.
        return Audioplayer_1605774953_055d1fecab_PlaylistManager.isLoading(this) || Audioplayer_1605774953_055d1fecab_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new TrackDownloadListener(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605774953_055d1fecab$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new ShowTrackDialogTask(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new TrackInfoErrorToast(this);
    }

    @Override
    String[] getTrackInfo() {
        // Order here is url, name, artist, album, title, imageUrl, so the first element is the
        // item's path rather than its title. imageUrl is always empty after the track-info
        // listener runs.
        return new String[] {url, name, artist, album, title, imageUrl};
    }

    @Override
    String getDownloadErrorMessage() {
        return errorMessage;
    }

    void onTrackDownloaded(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    /**
     * The track-info listener calls these three in the order hidePlayer, setMessages,
     * enableButtons, with all field assignments between the first and the second.
     */
    void hidePlayer() {
        clearInfoText();
    }

    void setMessages() {
        buildInfoText();
    }

    void enableButtons() {
        renewInfoDialog();
    }
}
