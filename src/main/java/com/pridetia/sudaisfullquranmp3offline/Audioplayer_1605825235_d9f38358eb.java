/*
 * Ties PlayerActivity to one track set and to Audioplayer_1605825235_d9f38358eb_PlaylistManager.
 * The constructor passes the manager class, the action prefix from getPrefix and four string-array
 * resources; load intents, the shared static playlist and the busy test all come from that
 * manager. Downloads report through $16, which stores failing URLs in failedDownloadUrl. Track
 * info arrives through $17, which fills the six track fields and then calls the access$ helpers;
 * track-info errors go through $19.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605825235_d9f38358eb extends PlayerActivity {
    String failedDownloadUrl;
    String trackTitle;
    String trackUrl;
    String trackArtist;
    String trackAlbum;
    String trackYear;
    String trackComment;
    boolean trackInfoShown;

    public Audioplayer_1605825235_d9f38358eb() {
        super(Audioplayer_1605825235_d9f38358eb_PlaylistManager.class, Audioplayer_1605825235_d9f38358eb_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605825235_d9f38358eb_files, R.array.audioplayer_1605825235_d9f38358eb_titles,
                R.array.audioplayer_1605825235_d9f38358eb_descriptions, R.array.audioplayer_1605825235_d9f38358eb_track_types);
    }

    /**
     * The manager's intent sets a max age of 0, so any saved playlist with this filename is
     * accepted regardless of age.
     */
    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605825235_d9f38358eb_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605825235_d9f38358eb_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605825235_d9f38358eb_PlaylistManager.getCurrentPlaylist();
    }

    /**
     * Reads the manager's stored status; LOADING, SAVING and EXPANDING all count as busy, and
     * EXPANDING is enough to satisfy the first check.
     */
    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605825235_d9f38358eb_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605825235_d9f38358eb_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605825235_d9f38358eb$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605825235_d9f38358eb$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new ShowTrackInfoRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605825235_d9f38358eb$19(this);
    }

    /**
     * Example after $17 runs with no TrackInfo: item title, item path, then four empty strings.
     */
    @Override
    String[] getTrackInfo() {
        return new String[] {trackTitle, trackUrl, trackArtist, trackAlbum, trackYear, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return failedDownloadUrl;
    }

    /**
     * Called by $16 and $17; each static only forwards to one player method.
     */
    static void access$3300(Audioplayer_1605825235_d9f38358eb player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605825235_d9f38358eb player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605825235_d9f38358eb player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605825235_d9f38358eb player) {
        player.renewInfoDialog();
    }
}
