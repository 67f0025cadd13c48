/*
 * Player activity that plugs the shared PlayerActivity logic into its own playlist manager and
 * resource arrays. Playlist reads, writes and busy checks are passed to
 * Audioplayer_1605791137_244a50a0ad_PlaylistManager. Track-info events are handled by the $16 to
 * $19 classes, each given this instance and, where needed, the item. The fields below hold the six
 * values that getTrackInfo reports.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605791137_244a50a0ad extends PlayerActivity {
    String downloadErrorMessage;
    String trackTitle;
    String trackLocation;
    String trackArtist;
    String trackAlbum;
    String trackComment;
    String trackDetails;
    boolean showingTrackInfo;

    /**
     * Passes the manager class, its prefix and this player's four array ids, so the base class
     * works against this manager and these resources.
     */
    public Audioplayer_1605791137_244a50a0ad() {
        super(Audioplayer_1605791137_244a50a0ad_PlaylistManager.class, Audioplayer_1605791137_244a50a0ad_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605791137_244a50a0ad_files, R.array.audioplayer_1605791137_244a50a0ad_titles,
                R.array.audioplayer_1605791137_244a50a0ad_descriptions, R.array.audioplayer_1605791137_244a50a0ad_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605791137_244a50a0ad_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605791137_244a50a0ad_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605791137_244a50a0ad_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy when either of the manager's two status checks returns true.
        return Audioplayer_1605791137_244a50a0ad_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605791137_244a50a0ad_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605791137_244a50a0ad$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605791137_244a50a0ad$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605791137_244a50a0ad$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605791137_244a50a0ad$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Built fresh on each call, so later field changes do not alter an array already returned;
        // a field not yet assigned yields null.
        return new String[] {trackTitle, trackLocation, trackArtist, trackAlbum, trackComment, trackDetails};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorMessage;
    }

    /**
     * The four static helpers forward to inherited PlayerActivity methods, with the player passed
     * in explicitly rather than taken from an instance.
     */
    static void onTrackDownloaded(Audioplayer_1605791137_244a50a0ad player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void stopLoadingTrackInfo(Audioplayer_1605791137_244a50a0ad player) {
        player.clearInfoText();
    }

    static void applyTrackInfo(Audioplayer_1605791137_244a50a0ad player) {
        player.buildInfoText();
    }

    static void refreshTrackInfo(Audioplayer_1605791137_244a50a0ad player) {
        player.renewInfoDialog();
    }
}
