/*
 * Player activity that plugs Audioplayer_Core_PlaylistManager and its own four string-array
 * resources into PlayerActivity. The playlist overrides delegate to the manager's static methods.
 * The factory overrides create listener and runnable helpers bound to this activity and, where
 * given, an item. The last four package-private methods only forward to inherited methods, so
 * helpers such as the download listener can call them.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605775258_87033a8375 extends PlayerActivity {
    /**
     * Set by the download listener's onError for codes -1 and -3 and returned unchanged by
     * getDownloadErrorMessage; it is null until such an error arrives.
     */
    String failedUrl;
    String trackTitle;
    String trackDescription;
    String trackArtist;
    String trackAlbum;
    String trackComposer;
    String trackComment;
    boolean trackInfoReady;

    public Audioplayer_1605775258_87033a8375() {
        super(Audioplayer_Core_PlaylistManager.class, Audioplayer_Core_PlaylistManager.getKeyPrefix(),
                R.array.audioplayer_1605775258_87033a8375_files, R.array.audioplayer_1605775258_87033a8375_titles,
                R.array.audioplayer_1605775258_87033a8375_descriptions, R.array.audioplayer_1605775258_87033a8375_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_Core_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_Core_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_Core_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_Core_PlaylistManager.isLoading(this) || Audioplayer_Core_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605775258_87033a8375$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new AudioInfoListener(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new ResetTrackInfoRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605775258_87033a8375$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // A new array is built on each call from the six fields in this fixed order, title first
        // and comment last, so it shows their values at that moment; fields not yet assigned
        // appear as null.
        return new String[] {trackTitle, trackDescription, trackArtist, trackAlbum, trackComposer, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return failedUrl;
    }

    void handleDownloadResult(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    /**
     * cancelPendingRequest, updateTrackInfoViews and updateControls only forward to clearInfoText,
     * buildInfoText and renewInfoDialog respectively, whatever their names suggest.
     */
    void cancelPendingRequest() {
        clearInfoText();
    }

    void updateTrackInfoViews() {
        buildInfoText();
    }

    void updateControls() {
        renewInfoDialog();
    }
}
