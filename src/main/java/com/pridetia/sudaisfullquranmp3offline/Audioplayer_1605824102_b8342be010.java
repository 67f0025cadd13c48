/*
 * Wires PlayerActivity to the Audioplayer_1605824102_b8342be010 track list. The constructor hands
 * the base class the matching PlaylistManager class, its prefix and four string-array resource ids
 * for files, titles, descriptions and track types. Loading, publishing and reading the playlist,
 * and the busy check, are all delegated to static methods of that manager, so the playlist is
 * shared through the manager and not held here. Track details are kept in six string fields read
 * back by getTrackInfo. The static access methods expose the info-text and dialog methods to
 * objects that hold the player.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605824102_b8342be010 extends PlayerActivity {
    String downloadErrorMessage;
    /**
     * No code in this class writes these fields or trackInfoLoaded. They are package-private, so
     * other classes in the package may fill them.
     */
    String trackInfoTitle;
    String trackInfoUrl;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoYear;
    String trackInfoComment;
    boolean trackInfoLoaded;

    public Audioplayer_1605824102_b8342be010() {
        super(Audioplayer_1605824102_b8342be010_PlaylistManager.class, Audioplayer_1605824102_b8342be010_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605824102_b8342be010_files, R.array.audioplayer_1605824102_b8342be010_titles,
                R.array.audioplayer_1605824102_b8342be010_descriptions, R.array.audioplayer_1605824102_b8342be010_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605824102_b8342be010_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605824102_b8342be010_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605824102_b8342be010_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605824102_b8342be010_PlaylistManager.isLoading(this) || Audioplayer_1605824102_b8342be010_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605824102_b8342be010$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605824102_b8342be010$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605824102_b8342be010$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605824102_b8342be010$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Positions are title, url, artist, album, year, comment, and any field never set appears
        // as null.
        return new String[] {trackInfoTitle, trackInfoUrl, trackInfoArtist, trackInfoAlbum, trackInfoYear, trackInfoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorMessage;
    }

    static void access$3300(Audioplayer_1605824102_b8342be010 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605824102_b8342be010 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605824102_b8342be010 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605824102_b8342be010 player) {
        player.renewInfoDialog();
    }
}
