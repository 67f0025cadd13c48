/*
 * Binds PlayerActivity to the Audioplayer_1605824184_f6f1bb913a track list. The constructor passes
 * the matching PlaylistManager class, its action prefix and four string-array resource ids for
 * files, titles, descriptions and track types to the base class. Every playlist operation,
 * including the busy check, is a direct call to a static method of that manager, which therefore
 * owns the current playlist. Six string fields carry track details for getTrackInfo. The static
 * access methods give objects holding the player a way to call its info-text and dialog methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605824184_f6f1bb913a extends PlayerActivity {
    String lastDownloadMessage;
    /**
     * No code in this class assigns these fields, infoLoaded or lastDownloadMessage. They are
     * package-private and read as null until something in the package sets them.
     */
    String infoTitle;
    String infoFileName;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean infoLoaded;

    public Audioplayer_1605824184_f6f1bb913a() {
        super(Audioplayer_1605824184_f6f1bb913a_PlaylistManager.class, Audioplayer_1605824184_f6f1bb913a_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605824184_f6f1bb913a_files, R.array.audioplayer_1605824184_f6f1bb913a_titles,
                R.array.audioplayer_1605824184_f6f1bb913a_descriptions, R.array.audioplayer_1605824184_f6f1bb913a_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605824184_f6f1bb913a_PlaylistManager.makeLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605824184_f6f1bb913a_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605824184_f6f1bb913a_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605824184_f6f1bb913a_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605824184_f6f1bb913a_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605824184_f6f1bb913a$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605824184_f6f1bb913a$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605824184_f6f1bb913a$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605824184_f6f1bb913a$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Order is title, file name, artist, album, year, comment, and the array is rebuilt on
        // every call.
        return new String[] {infoTitle, infoFileName, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // Null until the package-private lastDownloadMessage field is assigned.
        return lastDownloadMessage;
    }

    static void access$3300(Audioplayer_1605824184_f6f1bb913a player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605824184_f6f1bb913a player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605824184_f6f1bb913a player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605824184_f6f1bb913a player) {
        player.renewInfoDialog();
    }
}
