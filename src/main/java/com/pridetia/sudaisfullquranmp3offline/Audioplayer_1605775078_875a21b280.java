/*
 * Player activity with the same shape as the 41ced9201a player. The constructor passes its manager
 * class, the manager's action prefix and four resource arrays to PlayerActivity. Playlist calls go
 * to Audioplayer_1605775078_875a21b280_PlaylistManager, and the callbacks are that player's $16 to
 * $19 classes. Its getTrackInfo puts genre and comment in the last two slots, where the 41ced9201a
 * player puts year and genre.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605775078_875a21b280 extends PlayerActivity {
    /**
     * Returned as is by getDownloadErrorMessage, so the message stays null until something assigns
     * this field.
     */
    String downloadError;
    String infoTitle;
    String infoDescription;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    boolean showingInfoDialog;

    public Audioplayer_1605775078_875a21b280() {
        super(Audioplayer_1605775078_875a21b280_PlaylistManager.class, Audioplayer_1605775078_875a21b280_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605775078_875a21b280_files, R.array.audioplayer_1605775078_875a21b280_titles,
                R.array.audioplayer_1605775078_875a21b280_descriptions, R.array.audioplayer_1605775078_875a21b280_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605775078_875a21b280_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605775078_875a21b280_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605775078_875a21b280_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy if the manager reports either a load or a save.
        return Audioplayer_1605775078_875a21b280_PlaylistManager.isLoading(this) || Audioplayer_1605775078_875a21b280_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605775078_875a21b280$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605775078_875a21b280$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605775078_875a21b280$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        // The error task is this player's own $19 class, where the 41ced9201a player uses
        // AudioplayerUnableToastRunnable.
        return new Audioplayer_1605775078_875a21b280$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The slot order is title, description, artist, album, genre, comment, and unset fields
        // stay null in the array.
        return new String[] {infoTitle, infoDescription, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadError;
    }

    /**
     * Static forwarder that hands a finished download for item to onTrackInfoFileReady on the
     * given player, so a null player throws NullPointerException.
     */
    static void access$3300(Audioplayer_1605775078_875a21b280 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    /**
     * Static forwarder to clearInfoText on the given player.
     */
    static void access$5300(Audioplayer_1605775078_875a21b280 player) {
        player.clearInfoText();
    }

    /**
     * Static forwarder to buildInfoText on the given player.
     */
    static void access$5100(Audioplayer_1605775078_875a21b280 player) {
        player.buildInfoText();
    }

    /**
     * Static forwarder to renewInfoDialog on the given player.
     */
    static void access$5500(Audioplayer_1605775078_875a21b280 player) {
        player.renewInfoDialog();
    }
}
