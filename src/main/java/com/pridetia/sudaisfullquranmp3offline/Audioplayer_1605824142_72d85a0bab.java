/*
 * Connects PlayerActivity to the Audioplayer_1605824142_72d85a0bab playlist. The constructor gives
 * the base class the matching PlaylistManager class, its action prefix and four string-array
 * resource ids for files, titles, descriptions and track types. Playlist loading, storing, reading
 * and the busy check are forwarded to static manager methods, so the activity keeps no playlist of
 * its own. Six string fields hold track details for getTrackInfo. The static access methods let
 * other objects holding the player call its info-text and dialog methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605824142_72d85a0bab extends PlayerActivity {
    String lastErrorMessage;
    /**
     * Nothing in this class assigns these fields or lastErrorMessage. As package-private fields
     * they can be set elsewhere in the package, and until then they read as null.
     */
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean showingTrackInfo;

    public Audioplayer_1605824142_72d85a0bab() {
        super(Audioplayer_1605824142_72d85a0bab_PlaylistManager.class, Audioplayer_1605824142_72d85a0bab_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605824142_72d85a0bab_files, R.array.audioplayer_1605824142_72d85a0bab_titles,
                R.array.audioplayer_1605824142_72d85a0bab_descriptions, R.array.audioplayer_1605824142_72d85a0bab_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605824142_72d85a0bab_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605824142_72d85a0bab_PlaylistManager.setPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605824142_72d85a0bab_PlaylistManager.getPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy when either manager query returns true, and each query takes this activity as its
        // context.
        return Audioplayer_1605824142_72d85a0bab_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605824142_72d85a0bab_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605824142_72d85a0bab$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605824142_72d85a0bab$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605824142_72d85a0bab$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605824142_72d85a0bab$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Order is title, path, artist, album, year, comment.
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastErrorMessage;
    }

    static void access$3300(Audioplayer_1605824142_72d85a0bab player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605824142_72d85a0bab player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605824142_72d85a0bab player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605824142_72d85a0bab player) {
        player.renewInfoDialog();
    }
}
