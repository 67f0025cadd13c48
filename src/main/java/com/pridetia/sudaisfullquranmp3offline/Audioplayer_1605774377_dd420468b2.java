/*
 * Connects PlayerActivity to the dd420468b2 playlist service: load intents, the shared current
 * playlist and the busy state all come from that service's static methods. Per-item callbacks are
 * new objects holding this activity, and the error task is the $19 runnable. The instance methods
 * at the end are plain forwards to inherited methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774377_dd420468b2 extends PlayerActivity {
    String mErrorMessage;
    String mFileName;
    String mCredit;
    String mArtist;
    String mTitle;
    String mDetails;
    String mAlbum;
    boolean mTrackInfoLoaded;

    public Audioplayer_1605774377_dd420468b2() {
        // getPrefix returns the same dotted prefix that starts the service's action and broadcast
        // names.
        super(Audioplayer_1605774377_dd420468b2_PlaylistManager.class, Audioplayer_1605774377_dd420468b2_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605774377_dd420468b2_files, R.array.audioplayer_1605774377_dd420468b2_titles,
                R.array.audioplayer_1605774377_dd420468b2_descriptions, R.array.audioplayer_1605774377_dd420468b2_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        // The load intent carries a max age of 0, so the service skips its staleness check for
        // this player.
        return Audioplayer_1605774377_dd420468b2_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605774377_dd420468b2_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605774377_dd420468b2_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Reads the stored status twice; LOADING, EXPANDING or SAVING each make this true.
        return Audioplayer_1605774377_dd420468b2_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605774377_dd420468b2_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new TrackDownloadCallback(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new TrackInfoCallback(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new TrackInfoFallbackTask(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605774377_dd420468b2$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // mAlbum takes the last slot, after mDetails; mErrorMessage and mTrackInfoLoaded are not
        // included.
        return new String[] {mFileName, mCredit, mArtist, mTitle, mDetails, mAlbum};
    }

    @Override
    String getDownloadErrorMessage() {
        return mErrorMessage;
    }

    void handleDownloadResult(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    void resetTrackState() {
        clearInfoText();
    }

    void updatePlayerUi() {
        buildInfoText();
    }

    void prepareTrackDialog() {
        renewInfoDialog();
    }
}
