/*
 * Player activity bound to its own playlist manager and resource arrays, which the constructor
 * passes to PlayerActivity. The overrides hand playlist loading, storage and busy checks to that
 * manager, and the factory methods supply the $16–$19 helpers for downloads and track info. Those
 * helpers reach PlayerActivity's info steps through the static methods at the end, which take the
 * player as a parameter.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605825376_13562811cd extends PlayerActivity {
    /**
     * Returned as the download error message; this class never assigns it.
     */
    String downloadMessage;
    String infoTitle;
    String infoDescription;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    boolean trackInfoLoaded;

    public Audioplayer_1605825376_13562811cd() {
        super(Audioplayer_1605825376_13562811cd_PlaylistManager.class, Audioplayer_1605825376_13562811cd_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605825376_13562811cd_files, R.array.audioplayer_1605825376_13562811cd_titles,
                R.array.audioplayer_1605825376_13562811cd_descriptions, R.array.audioplayer_1605825376_13562811cd_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605825376_13562811cd_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605825376_13562811cd_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605825376_13562811cd_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // If either check is true for this activity, the playlist counts as busy.
        return Audioplayer_1605825376_13562811cd_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605825376_13562811cd_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605825376_13562811cd$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605825376_13562811cd$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605825376_13562811cd$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605825376_13562811cd$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Six entries in a fixed order: title, description, artist, album, genre, comment.
        return new String[] {infoTitle, infoDescription, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadMessage;
    }

    /**
     * Passes a finished download for the item to onTrackInfoFileReady on the given player.
     */
    static void access$3300(Audioplayer_1605825376_13562811cd player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    /**
     * Each of these three forwarders passes the player straight to one PlayerActivity step:
     * clearing, building or renewing the info.
     */
    static void access$5300(Audioplayer_1605825376_13562811cd player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605825376_13562811cd player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605825376_13562811cd player) {
        player.renewInfoDialog();
    }
}
