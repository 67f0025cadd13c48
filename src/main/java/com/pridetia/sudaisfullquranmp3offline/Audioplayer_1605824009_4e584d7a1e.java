/*
 * Player activity for one fixed track set. The constructor passes the manager class, the manager's
 * getKeyPrefix value and four string-array resources to PlayerActivity. Loading uses the manager's
 * newLoadIntent, the playlist is stored and read through its loaded-playlist methods, and the busy
 * check includes expanding. The factories return per-item download, track-info and no-info objects
 * and an error task, each holding this activity. The static access methods forward to the
 * inherited info and dialog helpers, and getTrackInfo and getDownloadErrorMessage return the
 * stored fields.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605824009_4e584d7a1e extends PlayerActivity {
    /**
     * getDownloadErrorMessage returns this field as is. No method in this class assigns it, so it
     * is null unless set elsewhere in the package.
     */
    String downloadMessage;
    String infoTitle;
    String infoLocation;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    /**
     * Not read or written by any method in this class.
     */
    boolean trackInfoLoaded;

    public Audioplayer_1605824009_4e584d7a1e() {
        super(Audioplayer_1605824009_4e584d7a1e_PlaylistManager.class, Audioplayer_1605824009_4e584d7a1e_PlaylistManager.getKeyPrefix(),
                R.array.audioplayer_1605824009_4e584d7a1e_files, R.array.audioplayer_1605824009_4e584d7a1e_titles,
                R.array.audioplayer_1605824009_4e584d7a1e_descriptions, R.array.audioplayer_1605824009_4e584d7a1e_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605824009_4e584d7a1e_PlaylistManager.newLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605824009_4e584d7a1e_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605824009_4e584d7a1e_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // True while the manager is loading, saving or expanding for this activity.
        return Audioplayer_1605824009_4e584d7a1e_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605824009_4e584d7a1e_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605824009_4e584d7a1e$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605824009_4e584d7a1e$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605824009_4e584d7a1e$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605824009_4e584d7a1e$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Returns title, location, artist, album, year and comment in that order, as a new array
        // each call.
        return new String[] {infoTitle, infoLocation, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadMessage;
    }

    static void access$3300(Audioplayer_1605824009_4e584d7a1e player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605824009_4e584d7a1e player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605824009_4e584d7a1e player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605824009_4e584d7a1e player) {
        player.renewInfoDialog();
    }
}
