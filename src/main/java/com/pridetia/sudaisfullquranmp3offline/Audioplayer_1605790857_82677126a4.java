/*
 * Adapts PlayerActivity to one track set, passing the manager class and its action prefix up with
 * four array resource ids. The playlist is handed to setLoadedPlaylist and read back with
 * getLoadedPlaylist on the manager. Handlers for downloads, track info, the no-info case and
 * errors are created new on each request, each built with this activity.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790857_82677126a4 extends PlayerActivity {
    String lastDownloadUrl;
    String infoTitle;
    String infoUrl;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean infoReady;

    public Audioplayer_1605790857_82677126a4() {
        // getActionPrefix is evaluated before the base constructor; the files, titles,
        // descriptions and track_types ids follow in that fixed order.
        super(Audioplayer_1605790857_82677126a4_PlaylistManager.class, Audioplayer_1605790857_82677126a4_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605790857_82677126a4_files, R.array.audioplayer_1605790857_82677126a4_titles,
                R.array.audioplayer_1605790857_82677126a4_descriptions, R.array.audioplayer_1605790857_82677126a4_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790857_82677126a4_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790857_82677126a4_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790857_82677126a4_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Combines isLoading with isSavingOrExpanding; the second runs only when the first returns
        // false.
        return Audioplayer_1605790857_82677126a4_PlaylistManager.isLoading(this) || Audioplayer_1605790857_82677126a4_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605790857_82677126a4$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790857_82677126a4$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605790857_82677126a4$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790857_82677126a4$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Slot 1 holds infoUrl and slot 4 holds infoYear; a fresh array is built each call, and
        // unset fields appear as null.
        return new String[] {infoTitle, infoUrl, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // Returns lastDownloadUrl as stored, or null if it was never set.
        return lastDownloadUrl;
    }

    /**
     * Each static forwarder makes one inherited call on the given player; a null player throws
     * NullPointerException.
     */
    static void access$3300(Audioplayer_1605790857_82677126a4 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605790857_82677126a4 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605790857_82677126a4 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605790857_82677126a4 player) {
        player.renewInfoDialog();
    }
}
