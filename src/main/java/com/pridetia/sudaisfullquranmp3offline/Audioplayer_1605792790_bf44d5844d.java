/*
 * Configures PlayerActivity for one track set managed by
 * Audioplayer_1605792790_bf44d5844d_PlaylistManager. The manager's class, its package prefix and
 * four string-array ids go to the superclass constructor. The playlist overrides delegate to the
 * manager's static methods, and the callback factories return the $16 to $19 classes built around
 * this activity. getTrackInfo and getDownloadErrorMessage expose the String fields, and the four
 * static methods at the end let holders of a player reference call its info-dialog and download
 * steps.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605792790_bf44d5844d extends PlayerActivity {
    String errorPath;
    String id;
    String url;
    String title;
    String artist;
    String album;
    String note;
    boolean ready;

    public Audioplayer_1605792790_bf44d5844d() {
        super(Audioplayer_1605792790_bf44d5844d_PlaylistManager.class, Audioplayer_1605792790_bf44d5844d_PlaylistManager.getPackagePrefix(),
                R.array.audioplayer_1605792790_bf44d5844d_files, R.array.audioplayer_1605792790_bf44d5844d_titles,
                R.array.audioplayer_1605792790_bf44d5844d_descriptions, R.array.audioplayer_1605792790_bf44d5844d_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605792790_bf44d5844d_PlaylistManager.newLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605792790_bf44d5844d_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605792790_bf44d5844d_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy if the manager reports loading or saving; isSaving runs only when isLoading
        // returned false.
        return Audioplayer_1605792790_bf44d5844d_PlaylistManager.isLoading(this) || Audioplayer_1605792790_bf44d5844d_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605792790_bf44d5844d$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605792790_bf44d5844d$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605792790_bf44d5844d$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605792790_bf44d5844d$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Order is id, url, title, artist, album, note; the entry is null wherever a field was
        // never assigned.
        return new String[] {id, url, title, artist, album, note};
    }

    @Override
    String getDownloadErrorMessage() {
        return errorPath;
    }

    /**
     * Passes the item and its download result unchanged to onTrackInfoFileReady.
     */
    static void onDownloadFinished(Audioplayer_1605792790_bf44d5844d player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    /**
     * Only calls clearInfoText on the player.
     */
    static void prepareTrackInfoDialog(Audioplayer_1605792790_bf44d5844d player) {
        player.clearInfoText();
    }

    /**
     * Only calls buildInfoText; no info field is read here.
     */
    static void applyTrackInfo(Audioplayer_1605792790_bf44d5844d player) {
        player.buildInfoText();
    }

    /**
     * Only calls renewInfoDialog.
     */
    static void refreshViews(Audioplayer_1605792790_bf44d5844d player) {
        player.renewInfoDialog();
    }
}
