/*
 * Sets up a PlayerActivity for one fixed track set, backed by its own playlist manager class. The
 * constructor passes that class, its getActionPrefix string and four string-array resources
 * (files, titles, descriptions, track types) to the base class. Every playlist read, write, load
 * intent and busy check is a static call on that manager, so the playlist lives there. The
 * download and track-info factories return the $16 to $19 classes bound to this player. The static
 * access$ methods let code holding a player run its info-text and track-file steps.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605824758_55ba2ec4bb extends PlayerActivity {
    /**
     * Returned by getDownloadErrorMessage; Java starts it as null.
     */
    String lastDownloadError;
    String trackTitle;
    String trackLocation;
    String trackArtist;
    String trackAlbum;
    String trackGenre;
    String trackComment;
    boolean trackInfoLoaded;

    public Audioplayer_1605824758_55ba2ec4bb() {
        super(Audioplayer_1605824758_55ba2ec4bb_PlaylistManager.class, Audioplayer_1605824758_55ba2ec4bb_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605824758_55ba2ec4bb_files, R.array.audioplayer_1605824758_55ba2ec4bb_titles,
                R.array.audioplayer_1605824758_55ba2ec4bb_descriptions, R.array.audioplayer_1605824758_55ba2ec4bb_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605824758_55ba2ec4bb_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605824758_55ba2ec4bb_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605824758_55ba2ec4bb_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605824758_55ba2ec4bb_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605824758_55ba2ec4bb_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605824758_55ba2ec4bb$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605824758_55ba2ec4bb$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605824758_55ba2ec4bb$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605824758_55ba2ec4bb$19(this);
    }

    /**
     * Index order is title, location, artist, album, genre, comment; reordering the fields moves
     * values to other indexes.
     */
    @Override
    String[] getTrackInfo() {
        return new String[] {trackTitle, trackLocation, trackArtist, trackAlbum, trackGenre, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastDownloadError;
    }

    /**
     * Each static helper only calls one method on the given player; a null player throws
     * NullPointerException.
     */
    static void access$3300(Audioplayer_1605824758_55ba2ec4bb player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605824758_55ba2ec4bb player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605824758_55ba2ec4bb player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605824758_55ba2ec4bb player) {
        player.renewInfoDialog();
    }
}
