/*
 * Player activity wired to Audioplayer_1605775707_12699fd290_PlaylistManager. Load requests become
 * that service's LOAD intents, the current playlist lives in the manager's static field, and the
 * busy check reads the status the manager persists. The factory overrides create helpers bound to
 * this player, and the four static methods at the end each call one inherited method on the player
 * they are given.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605775707_12699fd290 extends PlayerActivity {
    String downloadErrorMessage;
    String infoTitle;
    String infoLocation;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    boolean trackInfoReady;

    public Audioplayer_1605775707_12699fd290() {
        // getActionPrefix returns the exact string that begins every action and broadcast name of
        // the manager.
        super(Audioplayer_1605775707_12699fd290_PlaylistManager.class, Audioplayer_1605775707_12699fd290_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605775707_12699fd290_files, R.array.audioplayer_1605775707_12699fd290_titles,
                R.array.audioplayer_1605775707_12699fd290_descriptions, R.array.audioplayer_1605775707_12699fd290_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        // Loads requested through this player never end as STALE, because newLoadIntent turns off
        // the age check.
        return Audioplayer_1605775707_12699fd290_PlaylistManager.newLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        // Replaces the manager's static playlist, which the manager's next EXPAND or SAVE works
        // on, without broadcasting or changing the stored status.
        Audioplayer_1605775707_12699fd290_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605775707_12699fd290_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Both checks read the stored status from preferences. LOADING, SAVING and EXPANDING make
        // this true; for example, a stored EXPANDING already returns true from isLoading, while
        // FRESH or SAVED returns false.
        return Audioplayer_1605775707_12699fd290_PlaylistManager.isLoading(this) || Audioplayer_1605775707_12699fd290_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605775707_12699fd290$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605775707_12699fd290$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605775707_12699fd290$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605775707_12699fd290$19(this);
    }

    @Override
    String[] getTrackInfo() {
        return new String[] {infoTitle, infoLocation, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorMessage;
    }

    static void access$3300(Audioplayer_1605775707_12699fd290 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605775707_12699fd290 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605775707_12699fd290 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605775707_12699fd290 player) {
        player.renewInfoDialog();
    }
}
