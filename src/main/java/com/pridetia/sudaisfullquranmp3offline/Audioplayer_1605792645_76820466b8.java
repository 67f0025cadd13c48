/*
 * Ties PlayerActivity to the playlist manager shown below. The constructor passes that service
 * class, its action prefix and four parallel string arrays. The playlist hooks read and write the
 * manager's static currentPlaylist and its persisted status. Loading goes through an intent that
 * accepts a saved file of any age. The factories return fresh per-item listeners and tasks, and
 * getTrackInfo exposes the six track fields in a fixed order.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605792645_76820466b8 extends PlayerActivity {
    String downloadErrorMessage;
    String trackTitle;
    String trackUrl;
    String trackArtist;
    String trackAlbum;
    String trackGenre;
    String trackComment;
    boolean showTrackInfo;

    public Audioplayer_1605792645_76820466b8() {
        // getActionPrefix() returns the manager's preference name plus a dot, which is the start
        // of every action and broadcast name the manager uses.
        super(Audioplayer_1605792645_76820466b8_PlaylistManager.class, Audioplayer_1605792645_76820466b8_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605792645_76820466b8_files, R.array.audioplayer_1605792645_76820466b8_titles,
                R.array.audioplayer_1605792645_76820466b8_descriptions, R.array.audioplayer_1605792645_76820466b8_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        // The manager's intent carries the filename and a max age of 0, so any saved copy is
        // accepted whatever its age.
        return Audioplayer_1605792645_76820466b8_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        // The next expand or save request handled by the manager reads this playlist when it runs.
        Audioplayer_1605792645_76820466b8_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605792645_76820466b8_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Both checks read the stored status, so the result is true for LOADING, EXPANDING or
        // SAVING and false for every other value.
        return Audioplayer_1605792645_76820466b8_PlaylistManager.isBusyLoading(this) || Audioplayer_1605792645_76820466b8_PlaylistManager.isBusySaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        // Each call returns a new listener tied to this player and the item.
        return new Audioplayer_1605792645_76820466b8$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605792645_76820466b8$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605792645_76820466b8$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        // The task is bound to the player only and carries no item.
        return new Audioplayer_1605792645_76820466b8$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The order is fixed as title, url, artist, album, genre, comment, and any unset field is
        // null.
        return new String[] {trackTitle, trackUrl, trackArtist, trackAlbum, trackGenre, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorMessage;
    }

    static void access$3300(Audioplayer_1605792645_76820466b8 player, AudioItem item, DownloadResult result) {
        // Forwards to the instance method with no added checks.
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605792645_76820466b8 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605792645_76820466b8 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605792645_76820466b8 player) {
        player.renewInfoDialog();
    }
}
