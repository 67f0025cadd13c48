/*
 * Sets up the shared PlayerActivity for one playlist set. The constructor passes the playlist
 * manager class, its action prefix and the files, titles, descriptions and track-types arrays. The
 * overrides send playlist storage, load intents and busy checks to that manager's static methods.
 * The $16 to $19 helpers fill the info fields below and call back in through the static access
 * methods. getTrackInfo and getDownloadErrorMessage then read those fields.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790163_147675509d extends PlayerActivity {
    /**
     * Only the download listener assigns this, for error codes -3 and -1. It starts as null.
     */
    String lastErrorMessage;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    /**
     * Both info-display helpers set this to true just before they show dialog 2.
     */
    boolean showingTrackInfo;

    public Audioplayer_1605790163_147675509d() {
        super(Audioplayer_1605790163_147675509d_PlaylistManager.class, Audioplayer_1605790163_147675509d_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605790163_147675509d_files, R.array.audioplayer_1605790163_147675509d_titles,
                R.array.audioplayer_1605790163_147675509d_descriptions, R.array.audioplayer_1605790163_147675509d_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790163_147675509d_PlaylistManager.newLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790163_147675509d_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790163_147675509d_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // If either check is true, the playlist counts as busy. The manager's method names say
        // that each check also covers expanding.
        return Audioplayer_1605790163_147675509d_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605790163_147675509d_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        // A new listener is built for each item, so every download keeps its own item reference.
        return new Audioplayer_1605790163_147675509d$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790163_147675509d$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605790163_147675509d$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790163_147675509d$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The order is fixed: title, path, artist, album, year, comment. Entries are null until a
        // helper fills them, because String fields start as null.
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastErrorMessage;
    }

    /**
     * These static bridges let the helper classes reach the player's download-result and info-text
     * methods. Each one only forwards to a single instance method.
     */
    static void access$3300(Audioplayer_1605790163_147675509d player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605790163_147675509d player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605790163_147675509d player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605790163_147675509d player) {
        player.renewInfoDialog();
    }
}
