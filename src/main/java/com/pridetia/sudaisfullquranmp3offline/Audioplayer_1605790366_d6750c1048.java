/*
 * Sets up PlayerActivity for a fifth playlist set. The constructor passes the manager class, its
 * prefix and the four resource arrays. The overrides send playlist storage, load intents and busy
 * checks to that manager's static methods. Per-item callbacks handle downloads, track info and
 * missing info, and the $19 runnable handles lookup errors. getTrackInfo returns six fields whose
 * second and sixth slots are the description and the URL.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790366_d6750c1048 extends PlayerActivity {
    /**
     * Returned by getDownloadErrorMessage; null until a callback stores an error text.
     */
    String downloadErrorText;
    String infoTitle;
    String infoDescription;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoUrl;
    boolean trackInfoReady;

    public Audioplayer_1605790366_d6750c1048() {
        super(Audioplayer_1605790366_d6750c1048_PlaylistManager.class, Audioplayer_1605790366_d6750c1048_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605790366_d6750c1048_files, R.array.audioplayer_1605790366_d6750c1048_titles,
                R.array.audioplayer_1605790366_d6750c1048_descriptions, R.array.audioplayer_1605790366_d6750c1048_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        // The manager's loadPlaylistIntent builds the intent for the given filename.
        return Audioplayer_1605790366_d6750c1048_PlaylistManager.loadPlaylistIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790366_d6750c1048_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790366_d6750c1048_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Either loading or saving marks the playlist as busy.
        return Audioplayer_1605790366_d6750c1048_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605790366_d6750c1048_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new PlaylistLoadCallback(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new InfoLoadCallback(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new InfoFallbackTask(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790366_d6750c1048$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Here the second slot is infoDescription and the sixth is infoUrl, while other players
        // put a path and a comment there.
        return new String[] {infoTitle, infoDescription, infoArtist, infoAlbum, infoYear, infoUrl};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorText;
    }

    /**
     * These static bridges give the callback classes a way to call the activity's download-result
     * and info-text methods; each forwards one call unchanged.
     */
    static void access$3300(Audioplayer_1605790366_d6750c1048 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605790366_d6750c1048 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605790366_d6750c1048 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605790366_d6750c1048 player) {
        player.renewInfoDialog();
    }
}
