/*
 * Adapts PlayerActivity to the a44718447d playlist manager. Manager calls are static forwards, and
 * the download, track-info, no-info and error callbacks are the numbered $16 to $19 classes, each
 * built around this activity. getTrackInfo packs six of the string fields into an array, while
 * errorMessage is served on its own. The static methods at the end take the player as an argument
 * and each make one inherited call.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774206_a44718447d extends PlayerActivity {
    String errorMessage;
    String fileName;
    String title;
    String artist;
    String album;
    String genre;
    String composer;
    boolean infoLoaded;

    public Audioplayer_1605774206_a44718447d() {
        // The four array IDs follow the order files, titles, descriptions, track types.
        super(Audioplayer_1605774206_a44718447d_PlaylistManager.class, Audioplayer_1605774206_a44718447d_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605774206_a44718447d_files, R.array.audioplayer_1605774206_a44718447d_titles,
                R.array.audioplayer_1605774206_a44718447d_descriptions, R.array.audioplayer_1605774206_a44718447d_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605774206_a44718447d_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605774206_a44718447d_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605774206_a44718447d_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy when isLoading or isSavingOrExpanding reports true; the second call is skipped if
        // the first is true.
        return Audioplayer_1605774206_a44718447d_PlaylistManager.isLoading(this) || Audioplayer_1605774206_a44718447d_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605774206_a44718447d$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605774206_a44718447d$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605774206_a44718447d$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605774206_a44718447d$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // fileName takes slot 0 and composer slot 5; errorMessage and infoLoaded are not part of
        // the array.
        return new String[] {fileName, title, artist, album, genre, composer};
    }

    @Override
    String getDownloadErrorMessage() {
        return errorMessage;
    }

    /**
     * Static forwarders with the player as first argument; each does nothing beyond the one
     * inherited call it makes.
     */
    static void access$3300(Audioplayer_1605774206_a44718447d player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605774206_a44718447d player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605774206_a44718447d player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605774206_a44718447d player) {
        player.renewInfoDialog();
    }
}
