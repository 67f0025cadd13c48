/*
 * Player activity wired to Audioplayer_1605775117_8c04aa5ccf_PlaylistManager for playlist loading,
 * saving and busy checks. Callbacks are built per item: $16 for downloads, $17 for track info,
 * ShowAudioItemRunnable when there is none, and $19 on error. The track fields they fill are read
 * back through getTrackInfo. The small wrappers at the end give those classes named entry points
 * to PlayerActivity's info-text and dialog methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605775117_8c04aa5ccf extends PlayerActivity {
    String downloadingItemId;
    String trackTitle;
    String trackPath;
    String trackAlbum;
    String trackArtist;
    String trackYear;
    String trackComposer;
    boolean showingTrackInfo;

    public Audioplayer_1605775117_8c04aa5ccf() {
        // Where the 41ced9201a player passes getPrefix, this one passes getPreferencesName, which
        // is the preferences file name with a trailing dot.
        super(Audioplayer_1605775117_8c04aa5ccf_PlaylistManager.class, Audioplayer_1605775117_8c04aa5ccf_PlaylistManager.getPreferencesName(),
                R.array.audioplayer_1605775117_8c04aa5ccf_files, R.array.audioplayer_1605775117_8c04aa5ccf_titles,
                R.array.audioplayer_1605775117_8c04aa5ccf_descriptions, R.array.audioplayer_1605775117_8c04aa5ccf_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605775117_8c04aa5ccf_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605775117_8c04aa5ccf_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605775117_8c04aa5ccf_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Both helpers also count EXPANDING, so the result is true for LOADING, SAVING or
        // EXPANDING. Each reads the status stored in shared preferences, so it stays true after
        // the service stops until another status is written.
        return Audioplayer_1605775117_8c04aa5ccf_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605775117_8c04aa5ccf_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605775117_8c04aa5ccf$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605775117_8c04aa5ccf$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new ShowAudioItemRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605775117_8c04aa5ccf$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The slot order is title, path, album, artist, year, composer, so the second slot differs
        // from the other players.
        return new String[] {trackTitle, trackPath, trackAlbum, trackArtist, trackYear, trackComposer};
    }

    @Override
    String getDownloadErrorMessage() {
        // Returns the id stored by $16, which is null until an error with state -3 or -1 arrives.
        return downloadingItemId;
    }

    /**
     * Called by $16 when a download finishes.
     */
    void handleDownloadResult(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    /**
     * $17 calls this, then updateTrackInfoDialog, then prepareTrackInfoDialog.
     */
    void onTrackInfoDownloadFinished() {
        clearInfoText();
    }

    void updateTrackInfoDialog() {
        buildInfoText();
    }

    void prepareTrackInfoDialog() {
        renewInfoDialog();
    }
}
