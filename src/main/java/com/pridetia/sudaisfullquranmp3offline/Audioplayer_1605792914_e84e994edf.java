/*
 * Concrete player activity that binds the shared PlayerActivity to one playlist manager and to one
 * set of array resources for files, titles, descriptions and track types. Its playlist hooks
 * delegate to static methods of that manager. Its factory methods hand out the per-item helpers
 * $16 to $19, which write the info fields below. The helpers call back through the static access$
 * methods, each of which forwards to one inherited PlayerActivity method, and getTrackInfo and
 * getDownloadErrorMessage then read the fields back.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605792914_e84e994edf extends PlayerActivity {
    /**
     * The $16 listener writes this only for error codes -3 and -1, and the latest such message
     * replaces any earlier one.
     */
    String errorMessage;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    /**
     * The $17 and $18 helpers set this to true right before dialog 2 opens.
     */
    boolean infoReady;

    public Audioplayer_1605792914_e84e994edf() {
        super(Audioplayer_1605792914_e84e994edf_PlaylistManager.class, Audioplayer_1605792914_e84e994edf_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605792914_e84e994edf_files, R.array.audioplayer_1605792914_e84e994edf_titles,
                R.array.audioplayer_1605792914_e84e994edf_descriptions, R.array.audioplayer_1605792914_e84e994edf_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605792914_e84e994edf_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605792914_e84e994edf_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605792914_e84e994edf_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605792914_e84e994edf_PlaylistManager.isLoading(this) || Audioplayer_1605792914_e84e994edf_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605792914_e84e994edf$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605792914_e84e994edf$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605792914_e84e994edf$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605792914_e84e994edf$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The slots are read by position: title, path, artist, album, genre, comment. A field that
        // has not been written yet holds Java's default null.
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return errorMessage;
    }

    /**
     * Forwarding point used by $16; access$5300, access$5100 and access$5500 below are used by $17
     * and $18, and each makes one inherited call on the given player.
     */
    static void access$3300(Audioplayer_1605792914_e84e994edf player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605792914_e84e994edf player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605792914_e84e994edf player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605792914_e84e994edf player) {
        player.renewInfoDialog();
    }
}
