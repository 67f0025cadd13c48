/*
 * Specialises PlayerActivity for one track list by passing its manager class, that manager's prefs
 * name and four array ids to the base constructor. The playlist is stored with setPlaylist and
 * read with getPlaylist on the manager, not in this object. Event handlers are built per item from
 * this activity, and four static helpers let a holder of a player reference reach inherited
 * info-text and dialog methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790674_2f543cafd2 extends PlayerActivity {
    String downloadError;
    String infoTitle;
    String infoLocation;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    boolean trackInfoReady;

    public Audioplayer_1605790674_2f543cafd2() {
        // Positional arguments: a swap among the four int array ids would compile but feed the
        // wrong resource to each parameter.
        super(Audioplayer_1605790674_2f543cafd2_PlaylistManager.class, Audioplayer_1605790674_2f543cafd2_PlaylistManager.getPrefsName(),
                R.array.audioplayer_1605790674_2f543cafd2_files, R.array.audioplayer_1605790674_2f543cafd2_titles,
                R.array.audioplayer_1605790674_2f543cafd2_descriptions, R.array.audioplayer_1605790674_2f543cafd2_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790674_2f543cafd2_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790674_2f543cafd2_PlaylistManager.setPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790674_2f543cafd2_PlaylistManager.getPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Mixes isLoading with isSavingOrExpanding; the second is called only when the first
        // returns false.
        return Audioplayer_1605790674_2f543cafd2_PlaylistManager.isLoading(this) || Audioplayer_1605790674_2f543cafd2_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605790674_2f543cafd2$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790674_2f543cafd2$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605790674_2f543cafd2$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790674_2f543cafd2$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Returns a new array each call: title, location, artist, album, genre, comment; with all
        // six unset the result is six nulls.
        return new String[] {infoTitle, infoLocation, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadError;
    }

    /**
     * Each static helper makes a single inherited call: resetTrackState calls clearInfoText,
     * applyTrackState calls buildInfoText, and prepareDialog calls renewInfoDialog.
     */
    static void handleDownloadResult(Audioplayer_1605790674_2f543cafd2 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void resetTrackState(Audioplayer_1605790674_2f543cafd2 player) {
        player.clearInfoText();
    }

    static void applyTrackState(Audioplayer_1605790674_2f543cafd2 player) {
        player.buildInfoText();
    }

    static void prepareDialog(Audioplayer_1605790674_2f543cafd2 player) {
        player.renewInfoDialog();
    }
}
