/*
 * Plugs one track set into the shared PlayerActivity, sending playlist calls to static methods of
 * Audioplayer_1605774509_9efb6c6e89_PlaylistManager with the prefix from getActionPrefix. Handlers
 * for downloads, track info and errors are built per request and bound to this player; the error
 * handler is Audioplayer_1605774509_9efb6c6e89$19.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774509_9efb6c6e89 extends PlayerActivity {
    /**
     * Returned by getDownloadErrorMessage and never written in this class, so it is null until set
     * elsewhere.
     */
    String errorMessage;
    String trackName;
    String trackUrl;
    String artist;
    String album;
    String title;
    String subtitle;
    boolean trackReady;

    public Audioplayer_1605774509_9efb6c6e89() {
        super(Audioplayer_1605774509_9efb6c6e89_PlaylistManager.class, Audioplayer_1605774509_9efb6c6e89_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605774509_9efb6c6e89_files, R.array.audioplayer_1605774509_9efb6c6e89_titles,
                R.array.audioplayer_1605774509_9efb6c6e89_descriptions, R.array.audioplayer_1605774509_9efb6c6e89_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605774509_9efb6c6e89_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605774509_9efb6c6e89_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605774509_9efb6c6e89_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // The || skips isSavingOrExpanding when the first check is already true.
        return Audioplayer_1605774509_9efb6c6e89_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605774509_9efb6c6e89_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new ItemDownloadListener(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new ItemTrackInfoListener(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new ItemPlayRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605774509_9efb6c6e89$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Slot 0 is trackName and slot 4 is title, which are two separate fields. A new array is
        // built on each call, so changing it leaves the fields alone.
        return new String[] {trackName, trackUrl, artist, album, title, subtitle};
    }

    @Override
    String getDownloadErrorMessage() {
        return errorMessage;
    }

    void onDownloadComplete(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    /**
     * Only forwards to the inherited clearInfoText; no other setup happens here.
     */
    void initializeService() {
        clearInfoText();
    }

    void updateInfoPanel() {
        buildInfoText();
    }

    void showTrackInfo() {
        renewInfoDialog();
    }
}
