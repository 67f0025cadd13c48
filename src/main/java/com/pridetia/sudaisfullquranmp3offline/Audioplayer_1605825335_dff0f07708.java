/*
 * Player activity for another track set, built the same way. The constructor passes its playlist
 * manager class, the manager's prefix and four resource arrays to PlayerActivity, and playlist
 * calls go to that manager's static methods. Instead of static forwarders it has four instance
 * methods that pass its $16–$19 helpers through to the PlayerActivity info and download steps.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605825335_dff0f07708 extends PlayerActivity {
    /**
     * Returned by getDownloadErrorMessage; nothing in this class assigns it.
     */
    String lastDownloadMessage;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    boolean showingTrackInfo;

    public Audioplayer_1605825335_dff0f07708() {
        super(Audioplayer_1605825335_dff0f07708_PlaylistManager.class, Audioplayer_1605825335_dff0f07708_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605825335_dff0f07708_files, R.array.audioplayer_1605825335_dff0f07708_titles,
                R.array.audioplayer_1605825335_dff0f07708_descriptions, R.array.audioplayer_1605825335_dff0f07708_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605825335_dff0f07708_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605825335_dff0f07708_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605825335_dff0f07708_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Counts as busy while the manager reports loading or saving for this activity.
        return Audioplayer_1605825335_dff0f07708_PlaylistManager.isLoading(this) || Audioplayer_1605825335_dff0f07708_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605825335_dff0f07708$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605825335_dff0f07708$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605825335_dff0f07708$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605825335_dff0f07708$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The second element is infoPath, where the sibling players return a description. The full
        // order is title, path, artist, album, genre, comment.
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastDownloadMessage;
    }

    /**
     * Each of these four wrappers only forwards to the PlayerActivity method for the matching step
     * and keeps no state of its own.
     */
    void handleDownloadResult(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    void cancelTrackInfoRequest() {
        clearInfoText();
    }

    void applyTrackInfo() {
        buildInfoText();
    }

    void updateTrackInfoViews() {
        renewInfoDialog();
    }
}
