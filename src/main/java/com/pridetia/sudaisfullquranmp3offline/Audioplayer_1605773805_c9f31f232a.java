/*
 * A player screen bound to Audioplayer_1605773805_c9f31f232a_PlaylistManager. The base playlist is
 * stored and read through the manager's static current-playlist accessors, and busy means loading
 * or saving. Per-item objects $16 to $19 carry download and track-info events back through the
 * static helpers. Those helpers forward to onTrackInfoFileReady, clearInfoText, buildInfoText and
 * renewInfoDialog.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605773805_c9f31f232a extends PlayerActivity {
    String downloadErrorMessage;
    String infoTitle;
    String infoDescription;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoDetails;
    boolean trackInfoReady;

    public Audioplayer_1605773805_c9f31f232a() {
        // The resource ids of the four string arrays (files, titles, descriptions, track types),
        // passed on to PlayerActivity with the manager class and prefix.
        super(Audioplayer_1605773805_c9f31f232a_PlaylistManager.class, Audioplayer_1605773805_c9f31f232a_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605773805_c9f31f232a_files, R.array.audioplayer_1605773805_c9f31f232a_titles,
                R.array.audioplayer_1605773805_c9f31f232a_descriptions, R.array.audioplayer_1605773805_c9f31f232a_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605773805_c9f31f232a_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605773805_c9f31f232a_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605773805_c9f31f232a_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605773805_c9f31f232a_PlaylistManager.isLoading(this) || Audioplayer_1605773805_c9f31f232a_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605773805_c9f31f232a$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        // Each request gets a new object that holds both this activity and the item.
        return new Audioplayer_1605773805_c9f31f232a$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605773805_c9f31f232a$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        // The error task takes only the activity, not an item.
        return new Audioplayer_1605773805_c9f31f232a$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The order is title, description, artist, album, year, details; any field never assigned
        // is null.
        return new String[] {infoTitle, infoDescription, infoArtist, infoAlbum, infoYear, infoDetails};
    }

    @Override
    String getDownloadErrorMessage() {
        // Null unless something assigns downloadErrorMessage; nothing in this class does.
        return downloadErrorMessage;
    }

    static void access$3300(Audioplayer_1605773805_c9f31f232a player, AudioItem item, DownloadResult result) {
        // Lets the per-item classes reach the activity's track-info handling through a static call
        // that takes the activity they hold.
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605773805_c9f31f232a player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605773805_c9f31f232a player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605773805_c9f31f232a player) {
        player.renewInfoDialog();
    }
}
