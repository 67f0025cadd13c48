/*
 * Binds the shared PlayerActivity to Audioplayer_1605790053_7722bf38d2_PlaylistManager. The base
 * playlist is that service's static loadedPlaylist, and the player counts as busy while its stored
 * status is LOADING, SAVING or EXPANDING. Callbacks come from this player's own $16 to $19
 * classes. getTrackInfo reports a file name and a genre where the other player reports a url and a
 * year.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790053_7722bf38d2 extends PlayerActivity {
    String lastErrorMessage;
    String infoTitle;
    String infoFileName;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    boolean trackInfoLoaded;

    public Audioplayer_1605790053_7722bf38d2() {
        // getKeyPrefix returns the manager's prefix plus a dot. The four array ids are the same
        // kinds (files, titles, descriptions, track types) that the manager's EXPAND step reads as
        // resource ids.
        super(Audioplayer_1605790053_7722bf38d2_PlaylistManager.class, Audioplayer_1605790053_7722bf38d2_PlaylistManager.getKeyPrefix(),
                R.array.audioplayer_1605790053_7722bf38d2_files, R.array.audioplayer_1605790053_7722bf38d2_titles,
                R.array.audioplayer_1605790053_7722bf38d2_descriptions, R.array.audioplayer_1605790053_7722bf38d2_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790053_7722bf38d2_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        // Writes the manager's static field directly, and a later LOAD or EXPAND in the service
        // overwrites it.
        Audioplayer_1605790053_7722bf38d2_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790053_7722bf38d2_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Both checks read the status from shared preferences, so they work even when the service
        // is not running.
        return Audioplayer_1605790053_7722bf38d2_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605790053_7722bf38d2_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605790053_7722bf38d2$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790053_7722bf38d2$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605790053_7722bf38d2$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790053_7722bf38d2$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Index 1 holds infoFileName and index 4 holds infoGenre.
        return new String[] {infoTitle, infoFileName, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastErrorMessage;
    }

    static void access$3300(Audioplayer_1605790053_7722bf38d2 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605790053_7722bf38d2 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605790053_7722bf38d2 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605790053_7722bf38d2 player) {
        player.renewInfoDialog();
    }
}
