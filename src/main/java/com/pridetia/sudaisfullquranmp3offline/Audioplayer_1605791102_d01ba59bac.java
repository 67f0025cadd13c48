/*
 * Binds the shared PlayerActivity to one playlist manager class, its preference prefix and four
 * string-array resources, and supplies the callbacks and track data that PlayerActivity asks for.
 * The download listener, track-info listener and fallback tasks created here write the
 * package-private fields below. getTrackInfo() and getDownloadErrorMessage() read those fields
 * back. The static helpers only forward to PlayerActivity methods, so that those callback classes
 * can call them.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605791102_d01ba59bac extends PlayerActivity {
    /**
     * Written by the download listener's onError() and returned by getDownloadErrorMessage(); it
     * stays null until one of the recorded codes arrives.
     */
    String downloadErrorMessage;
    String trackTitle;
    String trackFileName;
    String trackArtist;
    String trackAlbum;
    String trackYear;
    String trackComment;
    /**
     * The track-info listener and the no-info task set this to true; this class never clears it.
     */
    boolean trackInfoReady;

    public Audioplayer_1605791102_d01ba59bac() {
        super(Audioplayer_1605791102_d01ba59bac_PlaylistManager.class, Audioplayer_1605791102_d01ba59bac_PlaylistManager.getPreferencePrefix(),
                R.array.audioplayer_1605791102_d01ba59bac_files, R.array.audioplayer_1605791102_d01ba59bac_titles,
                R.array.audioplayer_1605791102_d01ba59bac_descriptions, R.array.audioplayer_1605791102_d01ba59bac_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605791102_d01ba59bac_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605791102_d01ba59bac_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605791102_d01ba59bac_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // The playlist counts as busy when either check reports true.
        return Audioplayer_1605791102_d01ba59bac_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605791102_d01ba59bac_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605791102_d01ba59bac$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605791102_d01ba59bac$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605791102_d01ba59bac$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605791102_d01ba59bac$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The array order is title, file name, artist, album, year, comment, and readers that
        // index into it depend on this order.
        return new String[] {trackTitle, trackFileName, trackArtist, trackAlbum, trackYear, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorMessage;
    }

    static void handleDownloadResult(Audioplayer_1605791102_d01ba59bac player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void dismissLoadingState(Audioplayer_1605791102_d01ba59bac player) {
        player.clearInfoText();
    }

    static void updatePlayerViews(Audioplayer_1605791102_d01ba59bac player) {
        player.buildInfoText();
    }

    /**
     * Despite its name, this only renews the info dialog.
     */
    static void prepareAudio(Audioplayer_1605791102_d01ba59bac player) {
        player.renewInfoDialog();
    }
}
