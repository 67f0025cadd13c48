/*
 * Player activity that plugs Audioplayer_1605775294_cb8742a79f_PlaylistManager and its own four
 * string-array resources into PlayerActivity. The playlist overrides delegate to the manager's
 * static methods. The factory overrides create listener and runnable helpers bound to this player
 * and, where given, an item. The last four methods only forward to inherited methods, so helpers
 * such as the download listener can reach them.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605775294_cb8742a79f extends PlayerActivity {
    /**
     * Set by the download listener's onError for codes -1 and -3 and returned unchanged by
     * getDownloadErrorMessage; it is null until such an error arrives.
     */
    String lastEventUrl;
    String trackTitle;
    String trackPath;
    String trackArtist;
    String trackAlbum;
    String trackGenre;
    String trackComment;
    boolean trackInfoReady;

    public Audioplayer_1605775294_cb8742a79f() {
        super(Audioplayer_1605775294_cb8742a79f_PlaylistManager.class, Audioplayer_1605775294_cb8742a79f_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605775294_cb8742a79f_files, R.array.audioplayer_1605775294_cb8742a79f_titles,
                R.array.audioplayer_1605775294_cb8742a79f_descriptions, R.array.audioplayer_1605775294_cb8742a79f_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605775294_cb8742a79f_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605775294_cb8742a79f_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605775294_cb8742a79f_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605775294_cb8742a79f_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605775294_cb8742a79f_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605775294_cb8742a79f$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new TrackInfoLoadListener(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new TrackInfoFallbackRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605775294_cb8742a79f$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // A new array is built on each call from the six fields in fixed order, title first and
        // comment last; fields not yet assigned appear as null.
        return new String[] {trackTitle, trackPath, trackArtist, trackAlbum, trackGenre, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastEventUrl;
    }

    void onDownloadResult(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    /**
     * clearTrackInfo, updateTrackFields and resetPlayback only forward to clearInfoText,
     * buildInfoText and renewInfoDialog respectively, whatever their names suggest.
     */
    void clearTrackInfo() {
        clearInfoText();
    }

    void updateTrackFields() {
        buildInfoText();
    }

    void resetPlayback() {
        renewInfoDialog();
    }
}
