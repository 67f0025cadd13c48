/*
 * Sets up one PlayerActivity for a single track set and delegates playlist state to this player's
 * manager. The track-info listener and the two runnables write the package-visible fields
 * directly, then call the four wrapper methods, which forward to PlayerActivity's info-text and
 * dialog steps. getTrackInfo then reads the six strings back in a fixed order.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605791057_34c54f253c extends PlayerActivity {
    /**
     * Only the download listener assigns this field, for error codes -3 and -1. It is the value
     * getDownloadErrorMessage returns, and it is null until such an error occurs.
     */
    String lastDownloadUri;
    String trackInfoTitle;
    String trackInfoDescription;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoYear;
    String trackInfoComment;
    /**
     * The track-info listener and the no-info runnable set this to true once they have filled the
     * fields.
     */
    boolean showingTrackInfo;

    public Audioplayer_1605791057_34c54f253c() {
        super(Audioplayer_1605791057_34c54f253c_PlaylistManager.class, Audioplayer_1605791057_34c54f253c_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605791057_34c54f253c_files, R.array.audioplayer_1605791057_34c54f253c_titles,
                R.array.audioplayer_1605791057_34c54f253c_descriptions, R.array.audioplayer_1605791057_34c54f253c_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605791057_34c54f253c_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605791057_34c54f253c_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605791057_34c54f253c_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Both checks together report busy while the status is loading, saving or expanding.
        return Audioplayer_1605791057_34c54f253c_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605791057_34c54f253c_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605791057_34c54f253c$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605791057_34c54f253c$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605791057_34c54f253c$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605791057_34c54f253c$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The base class reads these by position, and this order differs from the field
        // declaration order.
        return new String[] {trackInfoTitle, trackInfoDescription, trackInfoArtist, trackInfoAlbum, trackInfoYear, trackInfoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastDownloadUri;
    }

    /**
     * The download listener calls this wrapper, which passes the result on to
     * onTrackInfoFileReady.
     */
    void handleDownloadResult(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    void finishTrackInfoRequest() {
        clearInfoText();
    }

    /**
     * Callers set every trackInfo field first, because the info text is built from them here.
     */
    void updateTrackInfo() {
        buildInfoText();
    }

    void prepareTrackInfoDialog() {
        renewInfoDialog();
    }
}
