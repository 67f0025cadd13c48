/*
 * Adapts PlayerActivity to one track set served by
 * Audioplayer_1605792742_a6922585f0_PlaylistManager. The constructor passes that class, its action
 * prefix and four string-array ids, and each playlist override forwards to a static method of the
 * manager. The download, track-info, no-info and error callbacks are new objects of the classes
 * Audioplayer_1605792742_a6922585f0$16 to $19, each given this activity. The four static methods
 * at the end take a player argument and call one PlayerActivity method on it, so code holding only
 * a reference can trigger those steps.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605792742_a6922585f0 extends PlayerActivity {
    String failedUrl;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean infoLoaded;

    public Audioplayer_1605792742_a6922585f0() {
        super(Audioplayer_1605792742_a6922585f0_PlaylistManager.class, Audioplayer_1605792742_a6922585f0_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605792742_a6922585f0_files, R.array.audioplayer_1605792742_a6922585f0_titles,
                R.array.audioplayer_1605792742_a6922585f0_descriptions, R.array.audioplayer_1605792742_a6922585f0_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605792742_a6922585f0_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605792742_a6922585f0_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605792742_a6922585f0_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy during loading, or when the manager reports saving or expanding; the second query
        // runs only if the first returned false.
        return Audioplayer_1605792742_a6922585f0_PlaylistManager.isLoading(this) || Audioplayer_1605792742_a6922585f0_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605792742_a6922585f0$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605792742_a6922585f0$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605792742_a6922585f0$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605792742_a6922585f0$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Order is title, path, artist, album, year, comment; unset fields come back as null.
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // The failed URL field itself is returned as the message, null until it is assigned.
        return failedUrl;
    }

    /**
     * These four forward in turn to onTrackInfoFileReady, clearInfoText, buildInfoText and
     * renewInfoDialog on the given player.
     */
    static void access$3300(Audioplayer_1605792742_a6922585f0 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605792742_a6922585f0 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605792742_a6922585f0 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605792742_a6922585f0 player) {
        player.renewInfoDialog();
    }
}
