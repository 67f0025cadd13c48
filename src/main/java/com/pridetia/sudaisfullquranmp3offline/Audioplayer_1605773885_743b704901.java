/*
 * A player screen bound to Audioplayer_1605773885_743b704901_PlaylistManager, whose playlist
 * counts as busy during expansion as well as during loading and saving. Listeners and tasks made
 * for each item report download and track-info events back through the four named static helpers.
 * Each helper calls exactly one PlayerActivity method, whatever its name suggests.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605773885_743b704901 extends PlayerActivity {
    String lastErrorMessage;
    String infoTitle;
    String infoDescription;
    String infoName;
    String infoCreator;
    String infoDetails;
    String infoComment;
    boolean infoLoaded;

    public Audioplayer_1605773885_743b704901() {
        super(Audioplayer_1605773885_743b704901_PlaylistManager.class, Audioplayer_1605773885_743b704901_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605773885_743b704901_files, R.array.audioplayer_1605773885_743b704901_titles,
                R.array.audioplayer_1605773885_743b704901_descriptions, R.array.audioplayer_1605773885_743b704901_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605773885_743b704901_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        // The base playlist goes into the manager's static current playlist, shared by every
        // instance of this screen.
        Audioplayer_1605773885_743b704901_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605773885_743b704901_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy during any load, save or expansion that the manager reports for this context.
        return Audioplayer_1605773885_743b704901_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605773885_743b704901_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605773885_743b704901$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605773885_743b704901$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605773885_743b704901$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605773885_743b704901$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The order is title, description, name, creator, details, comment.
        return new String[] {infoTitle, infoDescription, infoName, infoCreator, infoDetails, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // Returns lastErrorMessage, which this class never assigns.
        return lastErrorMessage;
    }

    static void handleDownloadResult(Audioplayer_1605773885_743b704901 player, AudioItem item, DownloadResult result) {
        // Forwards the downloader's result for the item to onTrackInfoFileReady.
        player.onTrackInfoFileReady(item, result);
    }

    static void resetTrackInfo(Audioplayer_1605773885_743b704901 player) {
        // Only calls clearInfoText; no field here is reset.
        player.clearInfoText();
    }

    static void applyTrackInfo(Audioplayer_1605773885_743b704901 player) {
        // Only calls buildInfoText; the text it builds is PlayerActivity's concern.
        player.buildInfoText();
    }

    static void clearDisplayedTrack(Audioplayer_1605773885_743b704901 player) {
        // Only calls renewInfoDialog, and touches nothing about the track itself.
        player.renewInfoDialog();
    }
}
