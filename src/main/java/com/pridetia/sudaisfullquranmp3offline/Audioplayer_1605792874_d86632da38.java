/*
 * Connects PlayerActivity to one track set and to
 * Audioplayer_1605792874_d86632da38_PlaylistManager, whose static state holds the shared playlist.
 * The constructor passes the manager class, its extra prefix and four string-array ids. The
 * playlist overrides read and replace the manager's currentPlaylist and query its persisted
 * status. The callback factories return $16 to $19 objects built around this activity, and the
 * static methods at the end call PlayerActivity steps on a given player.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605792874_d86632da38 extends PlayerActivity {
    String downloadErrorMessage;
    String infoTitle;
    String infoLocation;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean infoDialogShown;

    public Audioplayer_1605792874_d86632da38() {
        // getExtraPrefix returns the manager's preference key plus a trailing dot.
        super(Audioplayer_1605792874_d86632da38_PlaylistManager.class, Audioplayer_1605792874_d86632da38_PlaylistManager.getExtraPrefix(),
                R.array.audioplayer_1605792874_d86632da38_files, R.array.audioplayer_1605792874_d86632da38_titles,
                R.array.audioplayer_1605792874_d86632da38_descriptions, R.array.audioplayer_1605792874_d86632da38_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        // The intent carries the filename and a max age of 0, so the manager accepts a file of any
        // age.
        return Audioplayer_1605792874_d86632da38_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        // A later expand starts from this playlist, and a later save writes it.
        Audioplayer_1605792874_d86632da38_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605792874_d86632da38_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Both queries read the status from SharedPreferences, so this is true while it is
        // LOADING, EXPANDING or SAVING; EXPANDING already satisfies the first query.
        return Audioplayer_1605792874_d86632da38_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605792874_d86632da38_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605792874_d86632da38$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605792874_d86632da38$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605792874_d86632da38$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605792874_d86632da38$19(this);
    }

    @Override
    String[] getTrackInfo() {
        return new String[] {infoTitle, infoLocation, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorMessage;
    }

    static void access$3300(Audioplayer_1605792874_d86632da38 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605792874_d86632da38 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605792874_d86632da38 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605792874_d86632da38 player) {
        player.renewInfoDialog();
    }
}
