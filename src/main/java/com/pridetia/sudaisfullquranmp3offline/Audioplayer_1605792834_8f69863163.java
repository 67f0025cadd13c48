/*
 * Ties PlayerActivity to one track set and to Audioplayer_1605792834_8f69863163_PlaylistManager.
 * The constructor passes the manager class, its action prefix and four string-array ids, and the
 * playlist overrides forward to the manager's static methods. Download, track-info, no-info and
 * error handling come from new $16 to $19 objects built around this activity and, where one is
 * given, the item. getTrackInfo reads back the six track fields and getDownloadErrorMessage reads
 * errorMessage. The static methods at the end reach PlayerActivity steps for code that holds a
 * player.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605792834_8f69863163 extends PlayerActivity {
    String errorMessage;
    String trackName;
    String trackUrl;
    String trackTitle;
    String trackAuthor;
    String trackPublisher;
    String trackDescription;
    boolean infoReady;

    public Audioplayer_1605792834_8f69863163() {
        super(Audioplayer_1605792834_8f69863163_PlaylistManager.class, Audioplayer_1605792834_8f69863163_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605792834_8f69863163_files, R.array.audioplayer_1605792834_8f69863163_titles,
                R.array.audioplayer_1605792834_8f69863163_descriptions, R.array.audioplayer_1605792834_8f69863163_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605792834_8f69863163_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605792834_8f69863163_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605792834_8f69863163_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy if either manager query returns true; the saving query is evaluated only when the
        // first one returns false.
        return Audioplayer_1605792834_8f69863163_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605792834_8f69863163_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605792834_8f69863163$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605792834_8f69863163$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605792834_8f69863163$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605792834_8f69863163$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Order is name, url, title, author, publisher, description; unassigned fields are null.
        return new String[] {trackName, trackUrl, trackTitle, trackAuthor, trackPublisher, trackDescription};
    }

    @Override
    String getDownloadErrorMessage() {
        return errorMessage;
    }

    /**
     * Each static helper below calls one method on the given player: onTrackInfoFileReady,
     * clearInfoText, buildInfoText and renewInfoDialog, in that order.
     */
    static void access$3300(Audioplayer_1605792834_8f69863163 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605792834_8f69863163 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605792834_8f69863163 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605792834_8f69863163 player) {
        player.renewInfoDialog();
    }
}
