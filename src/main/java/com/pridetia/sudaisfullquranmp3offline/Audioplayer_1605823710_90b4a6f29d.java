/*
 * Player activity for one built-in playlist, wired to
 * Audioplayer_1605823710_90b4a6f29d_PlaylistManager. The constructor hands PlayerActivity the
 * manager class, an action prefix and four string-array resources. The overrides route playlist
 * loads, stores and busy checks to the manager's static methods. The fields hold the track-info
 * text and the last download error. The $16 to $19 classes write those fields, and getTrackInfo
 * and getDownloadErrorMessage read them back.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605823710_90b4a6f29d extends PlayerActivity {
    String downloadErrorMessage;
    String infoUrl;
    String infoDescription;
    String infoArtist;
    String infoTitle;
    String infoAlbum;
    String infoComment;
    boolean showingTrackInfo;

    public Audioplayer_1605823710_90b4a6f29d() {
        super(Audioplayer_1605823710_90b4a6f29d_PlaylistManager.class, Audioplayer_1605823710_90b4a6f29d_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605823710_90b4a6f29d_files, R.array.audioplayer_1605823710_90b4a6f29d_titles,
                R.array.audioplayer_1605823710_90b4a6f29d_descriptions, R.array.audioplayer_1605823710_90b4a6f29d_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605823710_90b4a6f29d_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605823710_90b4a6f29d_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605823710_90b4a6f29d_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy when either manager check returns true; both are read on every call, not cached.
        return Audioplayer_1605823710_90b4a6f29d_PlaylistManager.isLoading(this) || Audioplayer_1605823710_90b4a6f29d_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        // A new listener per call, bound to that item, so each finished download is matched to the
        // item it was started for.
        return new Audioplayer_1605823710_90b4a6f29d$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605823710_90b4a6f29d$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605823710_90b4a6f29d$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605823710_90b4a6f29d$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Values come in URL, description, artist, title, album, comment order. Any field not yet
        // set is null in the array.
        return new String[] {infoUrl, infoDescription, infoArtist, infoTitle, infoAlbum, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // Holds only the last message the download listener stored for codes -3 or -1, or null
        // before any.
        return downloadErrorMessage;
    }

    /**
     * These static helpers forward to the activity's own methods and are what the $16 to $19
     * classes call.
     */
    static void access$3300(Audioplayer_1605823710_90b4a6f29d player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605823710_90b4a6f29d player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605823710_90b4a6f29d player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605823710_90b4a6f29d player) {
        player.renewInfoDialog();
    }
}
