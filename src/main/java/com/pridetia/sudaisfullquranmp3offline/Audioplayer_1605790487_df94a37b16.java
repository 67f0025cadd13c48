/*
 * Fits PlayerActivity to one fixed track set: the constructor supplies a manager class, a prefix
 * and four array ids, and the overrides answer the base class's hooks. The playlist is stored and
 * fetched only through static calls on the manager class, never in this activity's fields.
 * Download and track-info events go to objects built fresh per call from this activity and the
 * item.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790487_df94a37b16 extends PlayerActivity {
    String lastDownloadPath;
    String trackTitle;
    String trackDescription;
    String trackArtist;
    String trackAlbum;
    String trackGenre;
    String trackComment;
    boolean trackInfoReady;

    public Audioplayer_1605790487_df94a37b16() {
        // Arguments are positional and all four ids are ints, so swapping files, titles,
        // descriptions or track_types would still compile.
        super(Audioplayer_1605790487_df94a37b16_PlaylistManager.class, Audioplayer_1605790487_df94a37b16_PlaylistManager.getPackagePrefix(),
                R.array.audioplayer_1605790487_df94a37b16_files, R.array.audioplayer_1605790487_df94a37b16_titles,
                R.array.audioplayer_1605790487_df94a37b16_descriptions, R.array.audioplayer_1605790487_df94a37b16_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790487_df94a37b16_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790487_df94a37b16_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790487_df94a37b16_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // The || short-circuits: isSavingOrExpanding runs only when isLoadingOrExpanding returns
        // false.
        return Audioplayer_1605790487_df94a37b16_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605790487_df94a37b16_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605790487_df94a37b16$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790487_df94a37b16$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605790487_df94a37b16$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790487_df94a37b16$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Builds a new six-slot array on each call, in the order title, description, artist,
        // album, genre, comment; with only trackTitle set it yields [title, null, null, null,
        // null, null].
        return new String[] {trackTitle, trackDescription, trackArtist, trackAlbum, trackGenre, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return lastDownloadPath;
    }

    /**
     * Static forwarder to onTrackInfoFileReady for code holding a player reference; a null player
     * throws NullPointerException.
     */
    static void access$3300(Audioplayer_1605790487_df94a37b16 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605790487_df94a37b16 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605790487_df94a37b16 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605790487_df94a37b16 player) {
        player.renewInfoDialog();
    }
}
