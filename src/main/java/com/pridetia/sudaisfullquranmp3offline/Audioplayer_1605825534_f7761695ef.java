/*
 * Player activity whose constructor gives PlayerActivity its playlist manager class, the manager's
 * prefix and four resource arrays. Playlist storage and busy checks go to that manager. Downloads
 * and the no-info case use TrackLoadCallback and TrackDialogRunnable, while track info and its
 * failure use the $17 and $19 helpers. The named instance methods at the end forward to
 * PlayerActivity's info steps for those helpers.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605825534_f7761695ef extends PlayerActivity {
    /**
     * Returned by getDownloadErrorMessage; this class never assigns it.
     */
    String failedTrackPath;
    String trackTitle;
    String trackFileName;
    String trackArtist;
    String trackAlbum;
    String trackGenre;
    String trackComment;
    /**
     * The $17 callback sets this to true just before prepareTrackDialog and showDialog(2).
     */
    boolean trackDialogRequested;

    public Audioplayer_1605825534_f7761695ef() {
        super(Audioplayer_1605825534_f7761695ef_PlaylistManager.class, Audioplayer_1605825534_f7761695ef_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605825534_f7761695ef_files, R.array.audioplayer_1605825534_f7761695ef_titles,
                R.array.audioplayer_1605825534_f7761695ef_descriptions, R.array.audioplayer_1605825534_f7761695ef_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605825534_f7761695ef_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605825534_f7761695ef_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605825534_f7761695ef_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Counts as busy while either a load or a save is reported for this activity.
        return Audioplayer_1605825534_f7761695ef_PlaylistManager.isLoading(this) || Audioplayer_1605825534_f7761695ef_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new TrackLoadCallback(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605825534_f7761695ef$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new TrackDialogRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605825534_f7761695ef$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The second entry is trackFileName, which the $17 callback fills from the item's path.
        return new String[] {trackTitle, trackFileName, trackArtist, trackAlbum, trackGenre, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return failedTrackPath;
    }

    /**
     * Each of these wrappers forwards unchanged to one PlayerActivity method.
     */
    void onTrackDataLoaded(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    void clearTrackInfoRequest() {
        clearInfoText();
    }

    void updateTrackInfo() {
        buildInfoText();
    }

    void prepareTrackDialog() {
        renewInfoDialog();
    }
}
