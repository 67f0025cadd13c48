/*
 * Player activity whose playlist work goes to Audioplayer_1605791643_ab1b4fa9aa_PlaylistManager.
 * Loads are requested through that manager's LOAD intent, and the current playlist lives in its
 * static field. Busy checks read the status it stores in shared preferences. Track-info events are
 * handled by the $16 to $19 classes bound to this instance.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605791643_ab1b4fa9aa extends PlayerActivity {
    String downloadErrorMessage;
    String trackTitle;
    String trackPath;
    String trackArtist;
    String trackAlbum;
    String trackYear;
    String trackComment;
    boolean trackInfoChanged;

    public Audioplayer_1605791643_ab1b4fa9aa() {
        super(Audioplayer_1605791643_ab1b4fa9aa_PlaylistManager.class, Audioplayer_1605791643_ab1b4fa9aa_PlaylistManager.getPackagePrefix(),
                R.array.audioplayer_1605791643_ab1b4fa9aa_files, R.array.audioplayer_1605791643_ab1b4fa9aa_titles,
                R.array.audioplayer_1605791643_ab1b4fa9aa_descriptions, R.array.audioplayer_1605791643_ab1b4fa9aa_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        // buildLoadIntent sets a max age of 0, so loads started here never reject a playlist as
        // stale.
        return Audioplayer_1605791643_ab1b4fa9aa_PlaylistManager.buildLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        // Sets the static playlist that the manager's EXPAND and SAVE act on, with no status
        // change and no broadcast.
        Audioplayer_1605791643_ab1b4fa9aa_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        // Null until a LOAD succeeds or setBasePlaylist stores a playlist.
        return Audioplayer_1605791643_ab1b4fa9aa_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Each check reads the stored status again. EXPANDING satisfies both checks, while LOADING
        // and SAVING satisfy one each, so any of the three makes this true.
        return Audioplayer_1605791643_ab1b4fa9aa_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605791643_ab1b4fa9aa_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605791643_ab1b4fa9aa$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605791643_ab1b4fa9aa$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605791643_ab1b4fa9aa$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605791643_ab1b4fa9aa$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // A new array per call; slot five holds trackYear where other players keep a comment or
        // genre.
        return new String[] {trackTitle, trackPath, trackArtist, trackAlbum, trackYear, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorMessage;
    }

    /**
     * Static forwarders to inherited PlayerActivity methods, taking the player as an explicit
     * argument.
     */
    static void access$3300(Audioplayer_1605791643_ab1b4fa9aa player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605791643_ab1b4fa9aa player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605791643_ab1b4fa9aa player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605791643_ab1b4fa9aa player) {
        player.renewInfoDialog();
    }
}
