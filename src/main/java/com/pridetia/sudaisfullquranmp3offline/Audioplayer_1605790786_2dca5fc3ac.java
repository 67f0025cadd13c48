/*
 * Ties PlayerActivity to one track list through its manager class and that manager's action
 * prefix, then delegates the base hooks. The playlist is read and written only via static manager
 * calls. Download and track-info events get new handler objects per call, and the no-track-info
 * case is handled by an ApplyAudioItemRunnable built with this activity and the item.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790786_2dca5fc3ac extends PlayerActivity {
    String errorMessage;
    String trackTitle;
    String trackPath;
    String trackArtist;
    String trackAlbum;
    String trackGenre;
    String trackComment;
    boolean trackInfoReady;

    public Audioplayer_1605790786_2dca5fc3ac() {
        // getActionPrefix runs before the base constructor, and the four int array ids must keep
        // their positional order.
        super(Audioplayer_1605790786_2dca5fc3ac_PlaylistManager.class, Audioplayer_1605790786_2dca5fc3ac_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605790786_2dca5fc3ac_files, R.array.audioplayer_1605790786_2dca5fc3ac_titles,
                R.array.audioplayer_1605790786_2dca5fc3ac_descriptions, R.array.audioplayer_1605790786_2dca5fc3ac_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790786_2dca5fc3ac_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790786_2dca5fc3ac_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790786_2dca5fc3ac_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // The || stops at the first true result, so isSavingOrExpanding runs only when
        // isLoadingOrExpanding is false.
        return Audioplayer_1605790786_2dca5fc3ac_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605790786_2dca5fc3ac_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605790786_2dca5fc3ac$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790786_2dca5fc3ac$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        // Returns a new ApplyAudioItemRunnable each time, bound to this activity and the given
        // item.
        return new ApplyAudioItemRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790786_2dca5fc3ac$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Six entries in fixed order: title, path, artist, album, genre, comment; with only
        // trackArtist set the result is [null, null, artist, null, null, null].
        return new String[] {trackTitle, trackPath, trackArtist, trackAlbum, trackGenre, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // Returns errorMessage as stored, or null if unassigned.
        return errorMessage;
    }

    static void access$3300(Audioplayer_1605790786_2dca5fc3ac player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605790786_2dca5fc3ac player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605790786_2dca5fc3ac player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605790786_2dca5fc3ac player) {
        player.renewInfoDialog();
    }
}
