/*
 * Plugs one track set into the shared PlayerActivity. Playlist calls go to static methods of
 * Audioplayer_1605774419_200c6d27bf_PlaylistManager, so the loaded playlist is held there rather
 * than in this activity. Download, track-info and error handling are separate objects bound to
 * this player, and the static access methods let them run inherited steps on it.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774419_200c6d27bf extends PlayerActivity {
    /**
     * Returned as the download error message. Nothing in this class assigns it, so it reads null
     * until another class sets it.
     */
    String downloadedFilename;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean showingTrackInfo;

    public Audioplayer_1605774419_200c6d27bf() {
        // The four R.array ids are plain ints, given in the order files, titles, descriptions,
        // track types. Swapping two still compiles but hands the base class the wrong array.
        super(Audioplayer_1605774419_200c6d27bf_PlaylistManager.class, Audioplayer_1605774419_200c6d27bf_PlaylistManager.getKeyPrefix(),
                R.array.audioplayer_1605774419_200c6d27bf_files, R.array.audioplayer_1605774419_200c6d27bf_titles,
                R.array.audioplayer_1605774419_200c6d27bf_descriptions, R.array.audioplayer_1605774419_200c6d27bf_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605774419_200c6d27bf_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605774419_200c6d27bf_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605774419_200c6d27bf_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy if either check is true. The || skips isSavingOrExpanding whenever
        // isLoadingOrExpanding already returns true.
        return Audioplayer_1605774419_200c6d27bf_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605774419_200c6d27bf_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new AudioplayerDownloadListener(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new AudioplayerTrackInfoListener(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new AudioplayerTrackInfoRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new AudioplayerTrackInfoErrorRunnable(this);
    }

    @Override
    String[] getTrackInfo() {
        // A fresh array is built on each call in this fixed order, so a caller that changes it
        // leaves the fields alone. Fields not yet assigned appear as null.
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadedFilename;
    }

    static void access$3300(Audioplayer_1605774419_200c6d27bf player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605774419_200c6d27bf player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605774419_200c6d27bf player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605774419_200c6d27bf player) {
        player.renewInfoDialog();
    }
}
