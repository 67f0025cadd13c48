/*
 * Plugs one track set into the shared PlayerActivity, with the playlist held through static
 * methods of Audioplayer_1605774694_3e51b7dc2c_PlaylistManager. Objects $16 to $19 are created per
 * request to handle downloads, track info and errors for this player. The four static access
 * methods let them run the inherited download and info-text steps on it.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774694_3e51b7dc2c extends PlayerActivity {
    /**
     * Returned by getDownloadErrorMessage. This class never assigns it, so it is null until set
     * from outside.
     */
    String statusMessage;
    String trackTitle;
    String trackPath;
    String trackArtist;
    String trackAlbum;
    String trackGenre;
    String trackComment;
    boolean showTrackInfo;

    public Audioplayer_1605774694_3e51b7dc2c() {
        // The prefix comes from getActionPrefix, then the array ids follow as files, titles,
        // descriptions, track types. All are ints, so the compiler won't catch a swapped pair.
        super(Audioplayer_1605774694_3e51b7dc2c_PlaylistManager.class, Audioplayer_1605774694_3e51b7dc2c_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605774694_3e51b7dc2c_files, R.array.audioplayer_1605774694_3e51b7dc2c_titles,
                R.array.audioplayer_1605774694_3e51b7dc2c_descriptions, R.array.audioplayer_1605774694_3e51b7dc2c_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605774694_3e51b7dc2c_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605774694_3e51b7dc2c_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605774694_3e51b7dc2c_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // The || skips isSavingOrExpanding when isLoadingOrExpanding is already true.
        return Audioplayer_1605774694_3e51b7dc2c_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605774694_3e51b7dc2c_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605774694_3e51b7dc2c$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605774694_3e51b7dc2c$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605774694_3e51b7dc2c$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605774694_3e51b7dc2c$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Each call builds a new array in the fixed order title, path, artist, album, genre,
        // comment; unset fields show as null.
        return new String[] {trackTitle, trackPath, trackArtist, trackAlbum, trackGenre, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return statusMessage;
    }

    static void access$3300(Audioplayer_1605774694_3e51b7dc2c player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605774694_3e51b7dc2c player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605774694_3e51b7dc2c player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605774694_3e51b7dc2c player) {
        player.renewInfoDialog();
    }
}
