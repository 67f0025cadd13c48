/*
 * Connects PlayerActivity to PlaylistManager and to the $16 and $17 callbacks, which write this
 * activity's fields directly. $16 stores errorMessage on error codes -1 and -3 and forwards
 * finished downloads to handleDownloadResult; $17 fills itemId through trackNote, sets showDetails
 * and calls the three static helpers. getTrackInfo then hands those fields back in the order $17
 * fills them.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774336_da7e00fb44 extends PlayerActivity {
    String errorMessage;
    String itemId;
    String itemTitle;
    String trackTitle;
    String trackArtist;
    String trackAlbum;
    String trackNote;
    boolean showDetails;

    public Audioplayer_1605774336_da7e00fb44() {
        // The prefix argument comes from PlaylistManager.getPrefsName.
        super(PlaylistManager.class, PlaylistManager.getPrefsName(),
                R.array.audioplayer_1605774336_da7e00fb44_files, R.array.audioplayer_1605774336_da7e00fb44_titles,
                R.array.audioplayer_1605774336_da7e00fb44_descriptions, R.array.audioplayer_1605774336_da7e00fb44_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return PlaylistManager.isLoadingOrExpanding(this) || PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605774336_da7e00fb44$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605774336_da7e00fb44$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new ShowTrackWithoutInfoTask(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new TrackInfoErrorTask(this);
    }

    @Override
    String[] getTrackInfo() {
        // Slot order matches what $17 fills: item path, item title, then title, artist, album and
        // a note that is empty on that path.
        return new String[] {itemId, itemTitle, trackTitle, trackArtist, trackAlbum, trackNote};
    }

    @Override
    String getDownloadErrorMessage() {
        return errorMessage;
    }

    /**
     * Called by $16 when a download finishes.
     */
    static void handleDownloadResult(Audioplayer_1605774336_da7e00fb44 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    /**
     * $17 calls these three in order: resetTrackInfo, refreshTrackDisplay, then
     * updatePlaybackState after setting showDetails.
     */
    static void resetTrackInfo(Audioplayer_1605774336_da7e00fb44 player) {
        player.clearInfoText();
    }

    static void refreshTrackDisplay(Audioplayer_1605774336_da7e00fb44 player) {
        player.buildInfoText();
    }

    static void updatePlaybackState(Audioplayer_1605774336_da7e00fb44 player) {
        player.renewInfoDialog();
    }
}
