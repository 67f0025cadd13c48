/*
 * Binds the shared PlayerActivity to one set of resource arrays and to
 * Audioplayer_1605776044_36bf95e3d3_PlaylistManager, which backs the playlist hooks. The factory
 * methods hand out the $16 to $19 callbacks. Those callbacks write the fields below and call back
 * through the access$ helpers. getTrackInfo then reads the fields in a fixed order.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605776044_36bf95e3d3 extends PlayerActivity {
    /**
     * Set by $16 only for error codes -3 and -1. Any other error leaves the previous message in
     * place.
     */
    String lastErrorMessage;
    String infoTitle;
    String infoUrl;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    /**
     * Set to true by $17 and $18 just before dialog 2 is shown, and nothing in this class resets
     * it.
     */
    boolean showingTrackInfo;

    public Audioplayer_1605776044_36bf95e3d3() {
        super(Audioplayer_1605776044_36bf95e3d3_PlaylistManager.class, Audioplayer_1605776044_36bf95e3d3_PlaylistManager.getPreferencesName(),
                R.array.audioplayer_1605776044_36bf95e3d3_files, R.array.audioplayer_1605776044_36bf95e3d3_titles,
                R.array.audioplayer_1605776044_36bf95e3d3_descriptions, R.array.audioplayer_1605776044_36bf95e3d3_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605776044_36bf95e3d3_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605776044_36bf95e3d3_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605776044_36bf95e3d3_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // If either manager check returns true, the playlist counts as busy.
        return Audioplayer_1605776044_36bf95e3d3_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605776044_36bf95e3d3_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605776044_36bf95e3d3$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605776044_36bf95e3d3$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605776044_36bf95e3d3$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605776044_36bf95e3d3$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The positions are fixed: title, url, artist, album, year, comment. The other player puts
        // a file name at index 1 and a genre at index 4 instead.
        return new String[] {infoTitle, infoUrl, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastErrorMessage;
    }

    /**
     * These static helpers let $16 and $17 reach the inherited methods. Each one only forwards to
     * a single call.
     */
    static void access$3300(Audioplayer_1605776044_36bf95e3d3 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605776044_36bf95e3d3 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605776044_36bf95e3d3 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605776044_36bf95e3d3 player) {
        player.renewInfoDialog();
    }
}
