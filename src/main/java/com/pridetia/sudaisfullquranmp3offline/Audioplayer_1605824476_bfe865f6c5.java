/*
 * Player activity that binds the shared PlayerActivity base to one playlist manager and one set of
 * resource arrays for files, titles, descriptions and track types. Its overrides send playlist
 * loading, storing and busy checks to that manager's static methods. The callback factories build
 * $16 to $19, each bound to this activity and, where given, to one item. Those callbacks write the
 * download error and track fields held here, and getTrackInfo and getDownloadErrorMessage read
 * them back. The four static helpers let the callbacks call base-class methods on a given
 * instance.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605824476_bfe865f6c5 extends PlayerActivity {
    /**
     * Written by the download listener for codes -3 and -1; null until then, and a later
     * qualifying error overwrites it.
     */
    String downloadError;
    String trackTitle;
    String trackLocation;
    String trackArtist;
    String trackAlbum;
    String trackYear;
    String trackComment;
    /**
     * Set to true by both track-info callbacks just before dialog 2 is shown; false until the
     * first of them runs.
     */
    boolean trackInfoLoaded;

    public Audioplayer_1605824476_bfe865f6c5() {
        super(Audioplayer_1605824476_bfe865f6c5_PlaylistManager.class, Audioplayer_1605824476_bfe865f6c5_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605824476_bfe865f6c5_files, R.array.audioplayer_1605824476_bfe865f6c5_titles,
                R.array.audioplayer_1605824476_bfe865f6c5_descriptions, R.array.audioplayer_1605824476_bfe865f6c5_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605824476_bfe865f6c5_PlaylistManager.buildLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605824476_bfe865f6c5_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605824476_bfe865f6c5_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // The result is busy if either check is true; the saving check is skipped when the loading
        // check already returns true.
        return Audioplayer_1605824476_bfe865f6c5_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605824476_bfe865f6c5_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        // A new listener is made on every call, so each download keeps the item it was started
        // for.
        return new Audioplayer_1605824476_bfe865f6c5$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605824476_bfe865f6c5$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605824476_bfe865f6c5$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605824476_bfe865f6c5$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Fixed order: title, location, artist, album, year, comment. Fields that were never
        // assigned come back as null.
        return new String[] {trackTitle, trackLocation, trackArtist, trackAlbum, trackYear, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadError;
    }

    /**
     * Hands a finished download and its item to onTrackInfoFileReady on the given player.
     */
    static void handleDownloadResult(Audioplayer_1605824476_bfe865f6c5 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void stopTrackInfoProgress(Audioplayer_1605824476_bfe865f6c5 player) {
        player.clearInfoText();
    }

    static void updateTrackInfoViews(Audioplayer_1605824476_bfe865f6c5 player) {
        player.buildInfoText();
    }

    static void resetTrackInfoDialog(Audioplayer_1605824476_bfe865f6c5 player) {
        player.renewInfoDialog();
    }
}
