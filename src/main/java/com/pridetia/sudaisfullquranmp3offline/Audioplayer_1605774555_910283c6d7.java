/*
 * Plugs one track set into the shared PlayerActivity, with playlist calls sent to static methods
 * of Audioplayer_1605774555_910283c6d7_PlaylistManager. The $16 listener passes finished downloads
 * to onAudioDownloaded and stores error filenames. The $17 listener fills the info fields, then
 * calls releaseTrackInfoRetriever, updateTrackInfoViews and prepareTrackInfoDialog in that order
 * before showing dialog 2.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774555_910283c6d7 extends PlayerActivity {
    /**
     * Set by the $16 listener only for error codes -3 and -1, and returned by
     * getDownloadErrorMessage. It is null until such an error occurs.
     */
    String downloadedFilename;
    String infoTitle;
    String infoDescription;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    /**
     * Set to true by the $17 listener just before prepareTrackInfoDialog; nothing here resets it.
     */
    boolean showingTrackInfo;

    public Audioplayer_1605774555_910283c6d7() {
        super(Audioplayer_1605774555_910283c6d7_PlaylistManager.class, Audioplayer_1605774555_910283c6d7_PlaylistManager.getPrefsName(),
                R.array.audioplayer_1605774555_910283c6d7_files, R.array.audioplayer_1605774555_910283c6d7_titles,
                R.array.audioplayer_1605774555_910283c6d7_descriptions, R.array.audioplayer_1605774555_910283c6d7_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605774555_910283c6d7_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605774555_910283c6d7_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605774555_910283c6d7_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605774555_910283c6d7_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605774555_910283c6d7_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605774555_910283c6d7$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605774555_910283c6d7$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new ShowTrackInfoTask(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new TrackInfoFailedTask(this);
    }

    @Override
    String[] getTrackInfo() {
        // Slot 1 holds infoDescription, copied from the item, and slot 4 holds infoGenre. A new
        // array is built on each call.
        return new String[] {infoTitle, infoDescription, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadedFilename;
    }

    void onAudioDownloaded(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    /**
     * Only calls clearInfoText. The $17 listener runs it after removing dialog 3 and before
     * writing the fields.
     */
    void releaseTrackInfoRetriever() {
        clearInfoText();
    }

    void updateTrackInfoViews() {
        buildInfoText();
    }

    void prepareTrackInfoDialog() {
        renewInfoDialog();
    }
}
