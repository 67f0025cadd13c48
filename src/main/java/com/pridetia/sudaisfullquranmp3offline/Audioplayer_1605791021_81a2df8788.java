/*
 * Sets up one PlayerActivity for a single track set and delegates all playlist state to
 * Audioplayer_1605791021_81a2df8788_PlaylistManager. Its static accessors hold the current
 * playlist, and its persisted status answers the busy check. The prefix passed to the base
 * constructor is the same string that starts every action that service handles or broadcasts. The
 * factory methods bind event-handling objects to this activity. The string fields start as null
 * and are what getTrackInfo and getDownloadErrorMessage report.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605791021_81a2df8788 extends PlayerActivity {
    String downloadMessage;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoDetails;
    boolean infoDialogPending;

    public Audioplayer_1605791021_81a2df8788() {
        // The manager's action prefix is handed over here, and the four array ids name this
        // player's files, titles, descriptions and track types.
        super(Audioplayer_1605791021_81a2df8788_PlaylistManager.class, Audioplayer_1605791021_81a2df8788_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605791021_81a2df8788_files, R.array.audioplayer_1605791021_81a2df8788_titles,
                R.array.audioplayer_1605791021_81a2df8788_descriptions, R.array.audioplayer_1605791021_81a2df8788_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605791021_81a2df8788_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605791021_81a2df8788_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        // This returns whatever the last successful load or expand stored, or whatever
        // setBasePlaylist stored, whichever came last; it is null before either.
        return Audioplayer_1605791021_81a2df8788_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Both checks read the status persisted in shared preferences, so no service needs to be
        // running. Together they report busy for LOADING, SAVING or EXPANDING, and for nothing
        // else.
        return Audioplayer_1605791021_81a2df8788_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605791021_81a2df8788_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605791021_81a2df8788$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605791021_81a2df8788$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605791021_81a2df8788$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605791021_81a2df8788$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The order of these six values is fixed because the base class reads them by position.
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoGenre, infoDetails};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadMessage;
    }

    /**
     * These static forwarders let other classes run the named methods on a given player.
     */
    static void access$3300(Audioplayer_1605791021_81a2df8788 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605791021_81a2df8788 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605791021_81a2df8788 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605791021_81a2df8788 player) {
        player.renewInfoDialog();
    }
}
