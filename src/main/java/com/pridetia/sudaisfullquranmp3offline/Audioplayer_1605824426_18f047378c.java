/*
 * Ties PlayerActivity to the Audioplayer_1605824426_18f047378c playlist and its PlaylistManager
 * service. The constructor passes the service class, its namespace (which ends in a dot) and four
 * string-array resource ids for files, titles, descriptions and track types. Playlist calls go to
 * the service's static members. The playlist is therefore the service's static currentPlaylist,
 * shared with the worker thread that LOAD and EXPAND publish through.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605824426_18f047378c extends PlayerActivity {
    String lastError;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean infoReady;

    public Audioplayer_1605824426_18f047378c() {
        super(Audioplayer_1605824426_18f047378c_PlaylistManager.class, Audioplayer_1605824426_18f047378c_PlaylistManager.getNamespace(),
                R.array.audioplayer_1605824426_18f047378c_files, R.array.audioplayer_1605824426_18f047378c_titles,
                R.array.audioplayer_1605824426_18f047378c_descriptions, R.array.audioplayer_1605824426_18f047378c_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        // The intent carries a max age of 0, so the service skips its staleness check for loads
        // started here.
        return Audioplayer_1605824426_18f047378c_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        // Replaces the service's static current playlist, which later EXPAND and SAVE requests
        // read.
        Audioplayer_1605824426_18f047378c_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605824426_18f047378c_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Both queries read the STATUS stored in shared preferences, so the answer holds even with
        // no service running. The result is true for LOADING, SAVING or EXPANDING.
        return Audioplayer_1605824426_18f047378c_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605824426_18f047378c_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605824426_18f047378c$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605824426_18f047378c$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605824426_18f047378c$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605824426_18f047378c$19(this);
    }

    @Override
    String[] getTrackInfo() {
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastError;
    }

    static void access$3300(Audioplayer_1605824426_18f047378c player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605824426_18f047378c player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605824426_18f047378c player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605824426_18f047378c player) {
        player.renewInfoDialog();
    }
}
