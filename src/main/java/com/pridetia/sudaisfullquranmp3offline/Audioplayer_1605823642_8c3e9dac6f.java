/*
 * Binds PlayerActivity to Audioplayer_1605823642_8c3e9dac6f_PlaylistManager, passing its package
 * prefix and this player's four string-array resource ids. Playlist hooks forward to that
 * manager's static holder and stored-status helpers, and the $16 to $19 objects handle per-item
 * downloads and track info. getTrackInfo returns the info fields in the fixed order title,
 * location, artist, album, genre, comment, each null until set.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605823642_8c3e9dac6f extends PlayerActivity {
    String downloadErrorMessage;
    String infoTitle;
    String infoLocation;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    boolean trackInfoShown;

    public Audioplayer_1605823642_8c3e9dac6f() {
        // getPackagePrefix is the string the manager puts in front of its action and broadcast
        // names.
        super(Audioplayer_1605823642_8c3e9dac6f_PlaylistManager.class, Audioplayer_1605823642_8c3e9dac6f_PlaylistManager.getPackagePrefix(),
                R.array.audioplayer_1605823642_8c3e9dac6f_files, R.array.audioplayer_1605823642_8c3e9dac6f_titles,
                R.array.audioplayer_1605823642_8c3e9dac6f_descriptions, R.array.audioplayer_1605823642_8c3e9dac6f_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        // The intent sets a max age of 0, which turns off the manager's age check, so a saved
        // playlist of any age loads.
        return Audioplayer_1605823642_8c3e9dac6f_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605823642_8c3e9dac6f_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605823642_8c3e9dac6f_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // isLoading covers LOADING and EXPANDING and isBusy covers SAVING and EXPANDING, so
        // together they mark the playlist busy for LOADING, SAVING or EXPANDING.
        return Audioplayer_1605823642_8c3e9dac6f_PlaylistManager.isLoading(this) || Audioplayer_1605823642_8c3e9dac6f_PlaylistManager.isBusy(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605823642_8c3e9dac6f$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605823642_8c3e9dac6f$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605823642_8c3e9dac6f$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605823642_8c3e9dac6f$19(this);
    }

    @Override
    String[] getTrackInfo() {
        return new String[] {infoTitle, infoLocation, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorMessage;
    }

    /**
     * Static forwarders for the callback objects; each calls one PlayerActivity method on the
     * given activity.
     */
    static void access$3300(Audioplayer_1605823642_8c3e9dac6f player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605823642_8c3e9dac6f player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605823642_8c3e9dac6f player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605823642_8c3e9dac6f player) {
        player.renewInfoDialog();
    }
}
