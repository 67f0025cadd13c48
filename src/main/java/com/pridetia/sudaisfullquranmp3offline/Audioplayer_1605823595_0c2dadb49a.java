/*
 * Binds PlayerActivity to Audioplayer_1605823595_0c2dadb49a_PlaylistManager and this player's four
 * string-array resources for files, titles, descriptions and track types. Playlist hooks forward
 * to that manager's static methods, which hold the shared playlist and a stored status, and the
 * callback hooks return the $16 to $19 objects for each item. The info fields start as null and
 * are exposed through getTrackInfo and getDownloadErrorMessage.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605823595_0c2dadb49a extends PlayerActivity {
    String downloadErrorMessage;
    String infoTitle;
    String infoLocation;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean trackInfoReady;

    public Audioplayer_1605823595_0c2dadb49a() {
        super(Audioplayer_1605823595_0c2dadb49a_PlaylistManager.class, Audioplayer_1605823595_0c2dadb49a_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605823595_0c2dadb49a_files, R.array.audioplayer_1605823595_0c2dadb49a_titles,
                R.array.audioplayer_1605823595_0c2dadb49a_descriptions, R.array.audioplayer_1605823595_0c2dadb49a_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        // Built by the manager, not here, so its action name and extras match what that class
        // expects.
        return Audioplayer_1605823595_0c2dadb49a_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        // Only replaces the manager's held playlist; getCurrentPlaylist reads the same holder
        // back.
        Audioplayer_1605823595_0c2dadb49a_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605823595_0c2dadb49a_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605823595_0c2dadb49a_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605823595_0c2dadb49a_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605823595_0c2dadb49a$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605823595_0c2dadb49a$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605823595_0c2dadb49a$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605823595_0c2dadb49a$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Returns the fields in the fixed order title, location, artist, album, year, comment;
        // fields still unset come back as null.
        return new String[] {infoTitle, infoLocation, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorMessage;
    }

    /**
     * Static forwarders that let the callback objects reach PlayerActivity's onTrackInfoFileReady,
     * clearInfoText, buildInfoText and renewInfoDialog on this activity.
     */
    static void access$3300(Audioplayer_1605823595_0c2dadb49a player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605823595_0c2dadb49a player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605823595_0c2dadb49a player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605823595_0c2dadb49a player) {
        player.renewInfoDialog();
    }
}
