/*
 * Plugs one track set into the shared PlayerActivity, storing and reading the playlist through
 * setLoadedPlaylist and getLoadedPlaylist of Audioplayer_1605774788_f28cc8aaa5_PlaylistManager.
 * Objects $16 to $19 are built per request for downloads, track info and errors. The static access
 * methods let them run inherited steps on the player passed in.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774788_f28cc8aaa5 extends PlayerActivity {
    /**
     * Returned by getDownloadErrorMessage. Nothing in this class assigns it, so it is null until
     * set elsewhere.
     */
    String downloadError;
    String trackInfoTitle;
    String trackInfoDescription;
    String trackInfoName;
    String trackInfoSummary;
    String trackInfoDetails;
    String trackInfoExtra;
    boolean trackInfoAvailable;

    public Audioplayer_1605774788_f28cc8aaa5() {
        // The prefix comes from getPrefix, then the array ids follow in the order files, titles,
        // descriptions, track types. As all are ints, a swapped pair still compiles.
        super(Audioplayer_1605774788_f28cc8aaa5_PlaylistManager.class, Audioplayer_1605774788_f28cc8aaa5_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605774788_f28cc8aaa5_files, R.array.audioplayer_1605774788_f28cc8aaa5_titles,
                R.array.audioplayer_1605774788_f28cc8aaa5_descriptions, R.array.audioplayer_1605774788_f28cc8aaa5_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605774788_f28cc8aaa5_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605774788_f28cc8aaa5_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605774788_f28cc8aaa5_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // isSaving is asked only when isLoading returns false, because || stops at the first true.
        return Audioplayer_1605774788_f28cc8aaa5_PlaylistManager.isLoading(this) || Audioplayer_1605774788_f28cc8aaa5_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605774788_f28cc8aaa5$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605774788_f28cc8aaa5$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605774788_f28cc8aaa5$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605774788_f28cc8aaa5$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Every call builds a new six-element array in this fixed order; any field not yet
        // assigned appears as null.
        return new String[] {trackInfoTitle, trackInfoDescription, trackInfoName, trackInfoSummary, trackInfoDetails, trackInfoExtra};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadError;
    }

    static void access$3300(Audioplayer_1605774788_f28cc8aaa5 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605774788_f28cc8aaa5 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605774788_f28cc8aaa5 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605774788_f28cc8aaa5 player) {
        player.renewInfoDialog();
    }
}
