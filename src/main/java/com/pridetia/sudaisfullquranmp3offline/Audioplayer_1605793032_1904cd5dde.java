/*
 * Player activity that binds PlayerActivity to one playlist manager and to its files, titles,
 * descriptions and track-types arrays. Playlist hooks call static methods of the manager. The
 * listener factories return $16 to $18 for an item, and an AudioplayerToastRunnable for a failed
 * lookup. Those helpers write the trackInfo fields and pendingErrorFilename, which getTrackInfo
 * and getDownloadErrorMessage read back. They also call the four package methods at the bottom,
 * each a one-line forward to an inherited method.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605793032_1904cd5dde extends PlayerActivity {
    /**
     * The $16 listener sets this only for statuses -3 and -1, and getDownloadErrorMessage returns
     * it unchanged.
     */
    String pendingErrorFilename;
    String trackInfoTitle;
    String trackInfoPath;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoYear;
    String trackInfoComment;
    /**
     * $17 and $18 set this to true just before dialog 2 opens.
     */
    boolean keepPaused;

    public Audioplayer_1605793032_1904cd5dde() {
        super(Audioplayer_1605793032_1904cd5dde_PlaylistManager.class, Audioplayer_1605793032_1904cd5dde_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605793032_1904cd5dde_files, R.array.audioplayer_1605793032_1904cd5dde_titles,
                R.array.audioplayer_1605793032_1904cd5dde_descriptions, R.array.audioplayer_1605793032_1904cd5dde_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605793032_1904cd5dde_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605793032_1904cd5dde_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605793032_1904cd5dde_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // The manager checks both include expanding, so an expansion in progress also counts as
        // busy.
        return Audioplayer_1605793032_1904cd5dde_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605793032_1904cd5dde_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605793032_1904cd5dde$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605793032_1904cd5dde$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605793032_1904cd5dde$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new AudioplayerToastRunnable(this);
    }

    @Override
    String[] getTrackInfo() {
        // The slots are read by position. The fifth one is the year here, where some sibling
        // players put genre or description.
        return new String[] {trackInfoTitle, trackInfoPath, trackInfoArtist, trackInfoAlbum, trackInfoYear, trackInfoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return pendingErrorFilename;
    }

    void downloadDone(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    void enableTrackInfoForTrack() {
        clearInfoText();
    }

    void enableTrackInfoForCurrentTrack() {
        buildInfoText();
    }

    /**
     * Forwards to renewInfoDialog and to nothing else.
     */
    void cancelUpdateSeekBarProgress() {
        renewInfoDialog();
    }
}
