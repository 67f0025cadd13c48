/*
 * A player screen bound to AudioplayerPlaylistManager. It passes that manager's getPrefsName()
 * where the other players pass an action prefix. Its callbacks reach PlayerActivity through four
 * instance methods instead of static helpers.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774076_52481ea401 extends PlayerActivity {
    String statusMessage;
    String trackTitle;
    String trackPath;
    String trackArtist;
    String trackAlbum;
    String trackYear;
    String trackComment;
    boolean trackInfoLoaded;

    public Audioplayer_1605774076_52481ea401() {
        super(AudioplayerPlaylistManager.class, AudioplayerPlaylistManager.getPrefsName(),
                R.array.audioplayer_1605774076_52481ea401_files, R.array.audioplayer_1605774076_52481ea401_titles,
                R.array.audioplayer_1605774076_52481ea401_descriptions, R.array.audioplayer_1605774076_52481ea401_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return AudioplayerPlaylistManager.buildLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        // The loaded playlist is kept statically in the manager, so it outlives this activity
        // instance.
        AudioplayerPlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return AudioplayerPlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy while the manager reports a load, or anything isBusy covers, for this context.
        return AudioplayerPlaylistManager.isLoading(this) || AudioplayerPlaylistManager.isBusy(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605774076_52481ea401$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605774076_52481ea401$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605774076_52481ea401$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605774076_52481ea401$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The order is title, path, artist, album, year, comment.
        return new String[] {trackTitle, trackPath, trackArtist, trackAlbum, trackYear, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // Returned as the download error message, but never assigned in this class.
        return statusMessage;
    }

    void handleDownloadResult(AudioItem item, DownloadResult result) {
        // An instance method, so a caller needs only a reference to this activity; it forwards to
        // onTrackInfoFileReady.
        onTrackInfoFileReady(item, result);
    }

    void hideProgress() {
        // Calls clearInfoText; no progress view is touched here.
        clearInfoText();
    }

    void updateTrackInfo() {
        buildInfoText();
    }

    void refreshControls() {
        // Calls renewInfoDialog and nothing else.
        renewInfoDialog();
    }
}
