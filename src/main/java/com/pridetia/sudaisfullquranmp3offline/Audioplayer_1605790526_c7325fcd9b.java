/*
 * Binds PlayerActivity to its own track arrays and the matching playlist manager, passing the
 * manager class and its preferences name up to the base constructor. Reads and writes of the
 * current playlist go through static manager calls, so the playlist lives outside this object.
 * Each download or track-info event gets a new handler built from this activity, and six
 * package-private strings feed the info array the base class asks for.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790526_c7325fcd9b extends PlayerActivity {
    String lastErrorMessage;
    String infoTitle;
    String infoLocation;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    boolean infoReady;

    public Audioplayer_1605790526_c7325fcd9b() {
        // The four R.array ids must stay in files, titles, descriptions, track_types order; the
        // compiler cannot catch a swap because each is an int.
        super(Audioplayer_1605790526_c7325fcd9b_PlaylistManager.class, Audioplayer_1605790526_c7325fcd9b_PlaylistManager.getPreferencesName(),
                R.array.audioplayer_1605790526_c7325fcd9b_files, R.array.audioplayer_1605790526_c7325fcd9b_titles,
                R.array.audioplayer_1605790526_c7325fcd9b_descriptions, R.array.audioplayer_1605790526_c7325fcd9b_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790526_c7325fcd9b_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790526_c7325fcd9b_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790526_c7325fcd9b_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Reports busy while the manager is loading or saving; isSaving is skipped when isLoading
        // is already true.
        return Audioplayer_1605790526_c7325fcd9b_PlaylistManager.isLoading(this) || Audioplayer_1605790526_c7325fcd9b_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605790526_c7325fcd9b$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790526_c7325fcd9b$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605790526_c7325fcd9b$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790526_c7325fcd9b$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Returns a fresh array on each call: index 0 infoTitle, 1 infoLocation, 2 infoArtist, 3
        // infoAlbum, 4 infoGenre, 5 infoComment; infoReady is not included.
        return new String[] {infoTitle, infoLocation, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // Null until some class in this package assigns lastErrorMessage.
        return lastErrorMessage;
    }

    static void access$3300(Audioplayer_1605790526_c7325fcd9b player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605790526_c7325fcd9b player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605790526_c7325fcd9b player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605790526_c7325fcd9b player) {
        player.renewInfoDialog();
    }
}
