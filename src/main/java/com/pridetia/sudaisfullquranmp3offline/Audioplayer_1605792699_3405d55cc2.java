/*
 * Binds the generic PlayerActivity to one fixed set of tracks and to
 * Audioplayer_1605792699_3405d55cc2_PlaylistManager. The constructor hands that class, its action
 * prefix and four string-array resource ids to the superclass. The overrides route loading,
 * storing and busy checks to the manager's static methods. The listener and task factories wrap
 * this activity together with the item, and getTrackInfo and getDownloadErrorMessage read back the
 * seven String fields.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605792699_3405d55cc2 extends PlayerActivity {
    String downloadErrorUrl;
    String trackTitle;
    String trackFile;
    String trackArtist;
    String trackAlbum;
    String trackYear;
    String trackComment;
    boolean trackInfoLoaded;

    /**
     * The array ids follow the parameter order files, titles, descriptions, track types.
     */
    public Audioplayer_1605792699_3405d55cc2() {
        super(Audioplayer_1605792699_3405d55cc2_PlaylistManager.class, Audioplayer_1605792699_3405d55cc2_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605792699_3405d55cc2_files, R.array.audioplayer_1605792699_3405d55cc2_titles,
                R.array.audioplayer_1605792699_3405d55cc2_descriptions, R.array.audioplayer_1605792699_3405d55cc2_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605792699_3405d55cc2_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605792699_3405d55cc2_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605792699_3405d55cc2_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy if either query returns true; isSaving is called only when isLoading returned
        // false.
        return Audioplayer_1605792699_3405d55cc2_PlaylistManager.isLoading(this) || Audioplayer_1605792699_3405d55cc2_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new AudioPlayerDownloadListener(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new AudioPlayerTrackInfoListener(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new AudioPlayerShowDetailsRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new AudioPlayerToastRunnable(this);
    }

    @Override
    String[] getTrackInfo() {
        // Order is title, file, artist, album, year, comment; fields never assigned are null in
        // the array.
        return new String[] {trackTitle, trackFile, trackArtist, trackAlbum, trackYear, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorUrl;
    }

    /**
     * Hands the item's download result straight to onTrackInfoFileReady.
     */
    void handleDownloadResult(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    /**
     * Only calls clearInfoText.
     */
    void stopGettingTrackInfoHandler() {
        clearInfoText();
    }

    /**
     * Only calls buildInfoText.
     */
    void clearGetTrackInfoRunnable() {
        buildInfoText();
    }

    /**
     * Only calls renewInfoDialog.
     */
    void disableScreenSecurity() {
        renewInfoDialog();
    }
}
