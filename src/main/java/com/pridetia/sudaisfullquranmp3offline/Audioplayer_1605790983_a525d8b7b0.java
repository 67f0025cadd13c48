/*
 * Sets up one PlayerActivity for a single track set. It passes the base constructor this player's
 * playlist service class, that service's prefix and four parallel array resources. The base
 * class's hooks are answered by delegating playlist state to the service's static methods. Each
 * download, track-info and error event goes to a small object bound to this activity and, where
 * one is given, the item. The string fields are what getTrackInfo and getDownloadErrorMessage
 * report, and they all start as null.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790983_a525d8b7b0 extends PlayerActivity {
    String errorMessage;
    String name;
    String path;
    String artist;
    String album;
    String title;
    String subtitle;
    boolean trackInfoAvailable;

    public Audioplayer_1605790983_a525d8b7b0() {
        // The four array ids hold the files, titles, descriptions and track types of this player's
        // tracks. The class and prefix tie the base class to this player's own service.
        super(Audioplayer_1605790983_a525d8b7b0_PlaylistManager.class, Audioplayer_1605790983_a525d8b7b0_PlaylistManager.getPackagePrefix(),
                R.array.audioplayer_1605790983_a525d8b7b0_files, R.array.audioplayer_1605790983_a525d8b7b0_titles,
                R.array.audioplayer_1605790983_a525d8b7b0_descriptions, R.array.audioplayer_1605790983_a525d8b7b0_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790983_a525d8b7b0_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        // The playlist is kept in the service's static slot, not in this activity, so it outlives
        // the activity instance.
        Audioplayer_1605790983_a525d8b7b0_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790983_a525d8b7b0_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Either state alone counts as busy.
        return Audioplayer_1605790983_a525d8b7b0_PlaylistManager.isLoading(this) || Audioplayer_1605790983_a525d8b7b0_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605790983_a525d8b7b0_DownloadListener(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790983_a525d8b7b0_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605790983_a525d8b7b0_ShowTrackRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790983_a525d8b7b0_TrackInfoErrorRunnable(this);
    }

    @Override
    String[] getTrackInfo() {
        // The base class reads these six values by position, so this order is part of the
        // contract; any field that was never set comes back as null.
        return new String[] {name, path, artist, album, title, subtitle};
    }

    @Override
    String getDownloadErrorMessage() {
        return errorMessage;
    }

    /**
     * These static forwarders let other classes run the named methods on a given player.
     */
    static void access$3300(Audioplayer_1605790983_a525d8b7b0 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605790983_a525d8b7b0 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605790983_a525d8b7b0 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605790983_a525d8b7b0 player) {
        player.renewInfoDialog();
    }
}
