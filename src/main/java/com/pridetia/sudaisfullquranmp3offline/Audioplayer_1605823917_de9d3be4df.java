/*
 * Player activity for one fixed track set. The constructor supplies PlayerActivity with the
 * manager class, its getPrefix value and the files, titles, descriptions and track-types arrays.
 * Playlist loading, storing and the busy check go to that manager's static methods, using its
 * current-playlist accessors. The factories create per-item download, track-info and no-info
 * objects and one error task, all of them built with this activity. The static access methods
 * expose onTrackInfoFileReady, clearInfoText, buildInfoText and renewInfoDialog, and getTrackInfo
 * gathers the stored fields.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605823917_de9d3be4df extends PlayerActivity {
    /**
     * No method in this class assigns it, so getDownloadErrorMessage returns null unless it is set
     * from elsewhere in the package.
     */
    String lastFailedPath;
    String trackTitle;
    String trackLocation;
    String trackArtist;
    String trackAlbum;
    String trackYear;
    String trackComment;
    /**
     * Not read or written by any method in this class.
     */
    boolean trackInfoLoaded;

    public Audioplayer_1605823917_de9d3be4df() {
        super(Audioplayer_1605823917_de9d3be4df_PlaylistManager.class, Audioplayer_1605823917_de9d3be4df_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605823917_de9d3be4df_files, R.array.audioplayer_1605823917_de9d3be4df_titles,
                R.array.audioplayer_1605823917_de9d3be4df_descriptions, R.array.audioplayer_1605823917_de9d3be4df_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605823917_de9d3be4df_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605823917_de9d3be4df_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605823917_de9d3be4df_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy while the manager reports a load or a save for this activity.
        return Audioplayer_1605823917_de9d3be4df_PlaylistManager.isLoading(this) || Audioplayer_1605823917_de9d3be4df_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605823917_de9d3be4df$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605823917_de9d3be4df$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605823917_de9d3be4df$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605823917_de9d3be4df$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Order is title, location, artist, album, year, comment. This is a new array each call,
        // and unset fields appear as null.
        return new String[] {trackTitle, trackLocation, trackArtist, trackAlbum, trackYear, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastFailedPath;
    }

    static void access$3300(Audioplayer_1605823917_de9d3be4df player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605823917_de9d3be4df player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605823917_de9d3be4df player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605823917_de9d3be4df player) {
        player.renewInfoDialog();
    }
}
