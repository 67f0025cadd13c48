/*
 * Adapts PlayerActivity to one track set and answers its hooks through a dedicated playlist
 * manager and named handler classes. The playlist is passed to and read from static manager
 * methods, so this activity holds no playlist field. Downloads, track-info callbacks, the no-info
 * case and the error case each get a new handler object built with this activity, and the item
 * where one is given.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790712_b011cd29b7 extends PlayerActivity {
    String downloadError;
    String trackTitle;
    String trackPath;
    String trackArtist;
    String trackAlbum;
    String trackGenre;
    String trackComment;
    boolean showingTrackInfo;

    public Audioplayer_1605790712_b011cd29b7() {
        // The manager's key prefix comes first, then the files, titles, descriptions and
        // track_types ids in that order.
        super(Audioplayer_1605790712_b011cd29b7_PlaylistManager.class, Audioplayer_1605790712_b011cd29b7_PlaylistManager.getKeyPrefix(),
                R.array.audioplayer_1605790712_b011cd29b7_files, R.array.audioplayer_1605790712_b011cd29b7_titles,
                R.array.audioplayer_1605790712_b011cd29b7_descriptions, R.array.audioplayer_1605790712_b011cd29b7_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790712_b011cd29b7_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790712_b011cd29b7_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790712_b011cd29b7_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Short-circuit OR: isSavingOrExpanding is evaluated only if isLoadingOrExpanding is
        // false.
        return Audioplayer_1605790712_b011cd29b7_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605790712_b011cd29b7_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605790712_b011cd29b7_DownloadListener(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790712_b011cd29b7_TrackInfoCallback(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605790712_b011cd29b7_ShowTrackInfoRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790712_b011cd29b7_ToastRunnable(this);
    }

    @Override
    String[] getTrackInfo() {
        // A fresh six-element array on every call, with trackPath in slot 1 and trackGenre in slot
        // 4; null fields stay null in the result.
        return new String[] {trackTitle, trackPath, trackArtist, trackAlbum, trackGenre, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadError;
    }

    static void onDownloadResult(Audioplayer_1605790712_b011cd29b7 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    /**
     * Unlike the static onDownloadResult, these three are instance methods; each makes one
     * inherited call: clearInfoText, buildInfoText or renewInfoDialog respectively.
     */
    void resetTrackState() {
        clearInfoText();
    }

    void updateTrackDisplay() {
        buildInfoText();
    }

    /**
     * Its only effect is calling renewInfoDialog.
     */
    void clearPreviousTrack() {
        renewInfoDialog();
    }
}
