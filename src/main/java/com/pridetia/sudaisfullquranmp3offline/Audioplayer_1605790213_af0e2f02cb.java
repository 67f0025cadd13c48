/*
 * Sets up PlayerActivity for a second playlist set. The constructor passes its playlist manager
 * class, that manager's prefix and four resource arrays: files, titles, descriptions and track
 * types. The overrides send playlist loading, storage and busy checks to the manager's static
 * methods. Listener and runnable objects are built per item for downloads, track info, missing
 * info and lookup errors. getTrackInfo returns six string fields in a fixed order. The static
 * helpers at the end forward to the activity's download-result and info-text methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790213_af0e2f02cb extends PlayerActivity {
    /**
     * getDownloadErrorMessage returns this. It stays null until some code assigns it.
     */
    String downloadError;
    String trackName;
    String trackPath;
    String reciter;
    String album;
    String duration;
    String imageUrl;
    boolean showDetails;

    public Audioplayer_1605790213_af0e2f02cb() {
        super(Audioplayer_1605790213_af0e2f02cb_PlaylistManager.class, Audioplayer_1605790213_af0e2f02cb_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605790213_af0e2f02cb_files, R.array.audioplayer_1605790213_af0e2f02cb_titles,
                R.array.audioplayer_1605790213_af0e2f02cb_descriptions, R.array.audioplayer_1605790213_af0e2f02cb_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790213_af0e2f02cb_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790213_af0e2f02cb_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790213_af0e2f02cb_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Either state makes the playlist busy. The second check runs only when the first is
        // false.
        return Audioplayer_1605790213_af0e2f02cb_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605790213_af0e2f02cb_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        // Every call makes a new listener tied to the given item.
        return new Audioplayer_1605790213_af0e2f02cb_DownloadListener(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790213_af0e2f02cb_TrackInfoListener(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605790213_af0e2f02cb_ShowDialogRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790213_af0e2f02cb_ToastRunnable(this);
    }

    @Override
    String[] getTrackInfo() {
        // Order counts for the caller. Here the fifth and sixth slots hold duration and imageUrl,
        // while the first player puts year and comment there.
        return new String[] {trackName, trackPath, reciter, album, duration, imageUrl};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadError;
    }

    /**
     * This does the same forwarding as the access$ bridges in the other players, only under
     * descriptive names.
     */
    static void onDownloadResult(Audioplayer_1605790213_af0e2f02cb player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void resetTrackState(Audioplayer_1605790213_af0e2f02cb player) {
        player.clearInfoText();
    }

    static void refreshTrackFields(Audioplayer_1605790213_af0e2f02cb player) {
        player.buildInfoText();
    }

    static void prepareTrackDialog(Audioplayer_1605790213_af0e2f02cb player) {
        player.renewInfoDialog();
    }
}
