/*
 * Configures a PlayerActivity for one track set whose playlist is kept by
 * Audioplayer_Service_PlaylistManager. The constructor hands the base class that manager's class,
 * its action prefix and four string-array resources (files, titles, descriptions, track types),
 * and the playlist overrides delegate to the manager's static methods. Per-item download and
 * track-info callbacks are created with this activity and the item. The static access methods let
 * them run onTrackInfoFileReady, clearInfoText, buildInfoText and renewInfoDialog on a given
 * player. getTrackInfo and getDownloadErrorMessage hand the info fields back to the base class.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774847_c288550c85 extends PlayerActivity {
    /**
     * Returned by getDownloadErrorMessage. Like the info fields below, it stays null until
     * something assigns it.
     */
    String downloadMessage;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean trackInfoRequested;

    public Audioplayer_1605774847_c288550c85() {
        super(Audioplayer_Service_PlaylistManager.class, Audioplayer_Service_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605774847_c288550c85_files, R.array.audioplayer_1605774847_c288550c85_titles,
                R.array.audioplayer_1605774847_c288550c85_descriptions, R.array.audioplayer_1605774847_c288550c85_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_Service_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_Service_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_Service_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // The manager keeps this status, not the activity, so the answer depends only on what the
        // manager last recorded.
        return Audioplayer_Service_PlaylistManager.isLoading(this) || Audioplayer_Service_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605774847_c288550c85$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605774847_c288550c85$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605774847_c288550c85$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605774847_c288550c85$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The base class receives six values in a fixed order: title, path, artist, album, year,
        // comment. A field never assigned appears here as null.
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadMessage;
    }

    /**
     * Each of these static methods forwards its arguments unchanged to a base-class step on the
     * given player, so a callback holding only a player reference can trigger it.
     */
    static void access$3300(Audioplayer_1605774847_c288550c85 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605774847_c288550c85 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605774847_c288550c85 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605774847_c288550c85 player) {
        player.renewInfoDialog();
    }
}
