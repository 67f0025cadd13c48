/*
 * Concrete PlayerActivity for one playlist whose tracks come from four string-array resources
 * passed to the superclass constructor. It plugs the PlaylistManager's static playlist and status
 * checks into the base class. It also supplies the listener and task objects ($16 to $19) that the
 * base class uses for downloads and track info. Those objects write into the package-private
 * fields here, and getTrackInfo and getDownloadErrorMessage read the fields back. The static
 * access$ methods let those objects reach this activity's own methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605775170_7c1e4c562b extends PlayerActivity {
    /**
     * Holds the message of the most recent download error with code -3 or -1, and stays null until
     * one arrives.
     */
    String errorMessage;
    String infoTitle;
    String infoUrl;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    /**
     * The info listener and the no-info task set this to true just before dialog 2 opens, and
     * nothing in this class sets it back.
     */
    boolean showingTrackInfo;

    public Audioplayer_1605775170_7c1e4c562b() {
        super(Audioplayer_1605775170_7c1e4c562b_PlaylistManager.class, Audioplayer_1605775170_7c1e4c562b_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605775170_7c1e4c562b_files, R.array.audioplayer_1605775170_7c1e4c562b_titles,
                R.array.audioplayer_1605775170_7c1e4c562b_descriptions, R.array.audioplayer_1605775170_7c1e4c562b_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605775170_7c1e4c562b_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605775170_7c1e4c562b_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605775170_7c1e4c562b_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // The short-circuit or runs the second manager check only when the first one returns
        // false.
        return Audioplayer_1605775170_7c1e4c562b_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605775170_7c1e4c562b_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605775170_7c1e4c562b$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605775170_7c1e4c562b$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605775170_7c1e4c562b$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605775170_7c1e4c562b$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Fixed element order: title, url, artist, album, genre, comment.
        return new String[] {infoTitle, infoUrl, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return errorMessage;
    }

    static void access$3300(Audioplayer_1605775170_7c1e4c562b player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605775170_7c1e4c562b player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605775170_7c1e4c562b player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605775170_7c1e4c562b player) {
        player.renewInfoDialog();
    }
}
