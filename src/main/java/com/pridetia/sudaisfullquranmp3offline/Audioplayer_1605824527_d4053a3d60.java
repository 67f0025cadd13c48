/*
 * Player activity wired to its own playlist manager and to resource arrays for files, titles,
 * descriptions and track types. Playlist loading, storing and the busy check go to that manager's
 * static methods. Download and track-info callbacks are created new for each AudioItem and bound
 * to this activity. The fields below are returned by getTrackInfo and getDownloadErrorMessage, and
 * the access$ helpers forward to base-class methods on a given instance.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605824527_d4053a3d60 extends PlayerActivity {
    String downloadError;
    String trackTitle;
    String trackUrl;
    String trackArtist;
    String trackAlbum;
    String trackYear;
    String trackGenre;
    /**
     * Default false; no method in this class reads or writes it.
     */
    boolean trackInfoLoaded;

    public Audioplayer_1605824527_d4053a3d60() {
        super(Audioplayer_1605824527_d4053a3d60_PlaylistManager.class, Audioplayer_1605824527_d4053a3d60_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605824527_d4053a3d60_files, R.array.audioplayer_1605824527_d4053a3d60_titles,
                R.array.audioplayer_1605824527_d4053a3d60_descriptions, R.array.audioplayer_1605824527_d4053a3d60_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605824527_d4053a3d60_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605824527_d4053a3d60_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605824527_d4053a3d60_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Returns true while loading or saving; isSaving is not called when isLoading already
        // returns true.
        return Audioplayer_1605824527_d4053a3d60_PlaylistManager.isLoading(this) || Audioplayer_1605824527_d4053a3d60_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        // Each call builds a fresh listener, so every download keeps the item it was started for.
        return new Audioplayer_1605824527_d4053a3d60$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605824527_d4053a3d60$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        // Runs when no track info is available for the item, and is built with both this activity
        // and the item.
        return new Audioplayer_1605824527_d4053a3d60$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605824527_d4053a3d60$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Six entries in fixed order: title, URL, artist, album, year, genre. Fields never
        // assigned come back as null.
        return new String[] {trackTitle, trackUrl, trackArtist, trackAlbum, trackYear, trackGenre};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadError;
    }

    /**
     * Passes the finished download and its item to onTrackInfoFileReady on the given player.
     */
    static void access$3300(Audioplayer_1605824527_d4053a3d60 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605824527_d4053a3d60 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605824527_d4053a3d60 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605824527_d4053a3d60 player) {
        player.renewInfoDialog();
    }
}
