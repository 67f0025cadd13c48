/*
 * Player activity that connects PlayerActivity to one playlist manager. It takes the prefix from
 * getActionPrefix and the track lists from its files, titles, descriptions and track-types arrays.
 * Playlist hooks delegate to the manager, and the factories hand out $16 to $19 bound to this
 * activity. The fields below hold what those helpers produce for getTrackInfo and
 * getDownloadErrorMessage. The static access$ methods route helper calls back into inherited
 * PlayerActivity methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605793184_e94ea18ced extends PlayerActivity {
    /**
     * getDownloadErrorMessage reads this back unchanged, so it may be null.
     */
    String downloadErrorMessage;
    String infoTitle;
    String infoFileName;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean showTrackInfo;

    public Audioplayer_1605793184_e94ea18ced() {
        super(Audioplayer_1605793184_e94ea18ced_PlaylistManager.class, Audioplayer_1605793184_e94ea18ced_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605793184_e94ea18ced_files, R.array.audioplayer_1605793184_e94ea18ced_titles,
                R.array.audioplayer_1605793184_e94ea18ced_descriptions, R.array.audioplayer_1605793184_e94ea18ced_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605793184_e94ea18ced_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605793184_e94ea18ced_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605793184_e94ea18ced_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // The manager checks include expanding, so an expansion counts as busy just like a load or
        // a save.
        return Audioplayer_1605793184_e94ea18ced_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605793184_e94ea18ced_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605793184_e94ea18ced$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605793184_e94ea18ced$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605793184_e94ea18ced$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605793184_e94ea18ced$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // The slots are read by position: title, file name, artist, album, year, comment.
        // Unwritten fields read as null.
        return new String[] {infoTitle, infoFileName, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorMessage;
    }

    /**
     * Passes the item and its download result to onTrackInfoFileReady.
     */
    static void access$3300(Audioplayer_1605793184_e94ea18ced player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    /**
     * access$5300 clears the info text, access$5100 builds it, and access$5500 renews the info
     * dialog, each through a single inherited call.
     */
    static void access$5300(Audioplayer_1605793184_e94ea18ced player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605793184_e94ea18ced player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605793184_e94ea18ced player) {
        player.renewInfoDialog();
    }
}
