/*
 * Player activity that hands Audioplayer_1605775609_32bfa4f3e7_PlaylistManager, its action prefix
 * and four string-array resources to PlayerActivity. The playlist overrides delegate to the
 * manager's static methods, and the factory overrides create the $16 to $19 helpers bound to this
 * player and, where given, an item. The last four methods only forward to inherited methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605775609_32bfa4f3e7 extends PlayerActivity {
    /**
     * Returned unchanged by getDownloadErrorMessage; it is null until something assigns it.
     */
    String errorMessage;
    String currentTitle;
    String currentUrl;
    String currentArtist;
    String currentAlbum;
    String currentGenre;
    String currentSubtitle;
    boolean trackReady;

    public Audioplayer_1605775609_32bfa4f3e7() {
        super(Audioplayer_1605775609_32bfa4f3e7_PlaylistManager.class, Audioplayer_1605775609_32bfa4f3e7_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605775609_32bfa4f3e7_files, R.array.audioplayer_1605775609_32bfa4f3e7_titles,
                R.array.audioplayer_1605775609_32bfa4f3e7_descriptions, R.array.audioplayer_1605775609_32bfa4f3e7_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605775609_32bfa4f3e7_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605775609_32bfa4f3e7_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605775609_32bfa4f3e7_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy when the manager's isLoading or isSaving check is true; isSaving is not called once
        // isLoading returns true.
        return Audioplayer_1605775609_32bfa4f3e7_PlaylistManager.isLoading(this) || Audioplayer_1605775609_32bfa4f3e7_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605775609_32bfa4f3e7$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605775609_32bfa4f3e7$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605775609_32bfa4f3e7$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605775609_32bfa4f3e7$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // A new array is built on each call in fixed order, from currentTitle to currentSubtitle;
        // unassigned fields appear as null.
        return new String[] {currentTitle, currentUrl, currentArtist, currentAlbum, currentGenre, currentSubtitle};
    }

    @Override
    String getDownloadErrorMessage() {
        return errorMessage;
    }

    /**
     * downloadComplete, initAudioService, createNotificationIfNeeded and updatePlayerUi only
     * forward to onTrackInfoFileReady, clearInfoText, buildInfoText and renewInfoDialog
     * respectively, whatever their names suggest.
     */
    void downloadComplete(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    void initAudioService() {
        clearInfoText();
    }

    void createNotificationIfNeeded() {
        buildInfoText();
    }

    void updatePlayerUi() {
        renewInfoDialog();
    }
}
