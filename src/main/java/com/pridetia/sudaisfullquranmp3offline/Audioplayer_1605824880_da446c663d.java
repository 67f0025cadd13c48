/*
 * Connects PlayerActivity to one track set and its dedicated playlist manager. The constructor
 * gives the base class the manager class, the manager's getPrefsName string and four string-array
 * resources for files, titles, descriptions and track types. Load intents, the current playlist
 * and the busy test are delegated to static methods of that manager, and the $16 to $19 classes
 * handle download and track-info callbacks for this player. The static access$ methods run the
 * player's info-text and track-file steps for code that holds a player reference.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605824880_da446c663d extends PlayerActivity {
    /**
     * Returned by getDownloadErrorMessage; the next six fields make up getTrackInfo.
     */
    String lastError;
    String trackName;
    String filePath;
    String artist;
    String album;
    String year;
    String genre;
    boolean shouldRefresh;

    public Audioplayer_1605824880_da446c663d() {
        super(Audioplayer_1605824880_da446c663d_PlaylistManager.class, Audioplayer_1605824880_da446c663d_PlaylistManager.getPrefsName(),
                R.array.audioplayer_1605824880_da446c663d_files, R.array.audioplayer_1605824880_da446c663d_titles,
                R.array.audioplayer_1605824880_da446c663d_descriptions, R.array.audioplayer_1605824880_da446c663d_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605824880_da446c663d_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605824880_da446c663d_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605824880_da446c663d_PlaylistManager.getCurrentPlaylist();
    }

    /**
     * Busy while the manager reports loading or saving; the saving check runs only when loading is
     * false.
     */
    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605824880_da446c663d_PlaylistManager.isLoading(this) || Audioplayer_1605824880_da446c663d_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605824880_da446c663d$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605824880_da446c663d$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605824880_da446c663d$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605824880_da446c663d$19(this);
    }

    /**
     * Returns name, path, artist, album, year and genre in that order, as a fresh array each time.
     */
    @Override
    String[] getTrackInfo() {
        return new String[] {trackName, filePath, artist, album, year, genre};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastError;
    }

    /**
     * These helpers each call one player method and nothing more; a null player throws
     * NullPointerException.
     */
    static void access$3300(Audioplayer_1605824880_da446c663d player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605824880_da446c663d player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605824880_da446c663d player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605824880_da446c663d player) {
        player.renewInfoDialog();
    }
}
