/*
 * Player activity for a second built-in playlist, wired to
 * Audioplayer_1605823767_b84f20d089_PlaylistManager. The constructor hands PlayerActivity the
 * manager class, the manager's preferences name and four string-array resources. The overrides
 * send playlist loads, stores and busy checks to that manager's static methods. Per-item download
 * and track-info callbacks come from the $16 to $19 classes. The static access methods forward to
 * the activity's info-text and dialog methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605823767_b84f20d089 extends PlayerActivity {
    String failedFilename;
    String trackTitle;
    String trackPath;
    String trackArtist;
    String trackAlbum;
    String trackGenre;
    String trackComment;
    boolean trackInfoShown;

    public Audioplayer_1605823767_b84f20d089() {
        super(Audioplayer_1605823767_b84f20d089_PlaylistManager.class, Audioplayer_1605823767_b84f20d089_PlaylistManager.getPreferencesName(),
                R.array.audioplayer_1605823767_b84f20d089_files, R.array.audioplayer_1605823767_b84f20d089_titles,
                R.array.audioplayer_1605823767_b84f20d089_descriptions, R.array.audioplayer_1605823767_b84f20d089_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605823767_b84f20d089_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        // Makes the playlist current in the manager, so the manager's expand and save requests act
        // on it.
        Audioplayer_1605823767_b84f20d089_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605823767_b84f20d089_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy while the stored status is LOADING, SAVING or EXPANDING. For example, EXPANDING
        // makes both checks true.
        return Audioplayer_1605823767_b84f20d089_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605823767_b84f20d089_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605823767_b84f20d089$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605823767_b84f20d089$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605823767_b84f20d089$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605823767_b84f20d089$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Values come in title, path, artist, album, genre, comment order. Any field not yet set
        // is null in the array.
        return new String[] {trackTitle, trackPath, trackArtist, trackAlbum, trackGenre, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // Returns failedFilename as the download error message; it stays null until something
        // assigns it.
        return failedFilename;
    }

    static void access$3300(Audioplayer_1605823767_b84f20d089 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605823767_b84f20d089 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605823767_b84f20d089 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605823767_b84f20d089 player) {
        player.renewInfoDialog();
    }
}
