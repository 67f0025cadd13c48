/*
 * Adapts PlayerActivity to one fixed track list. The constructor passes the
 * Audioplayer_1605824056_ef52a060d4_PlaylistManager class, its prefix and four string-array
 * resource ids (files, titles, descriptions, track types) up to the base class. Each playlist
 * override forwards straight to a static method of that manager, so the current playlist lives in
 * the manager rather than in the activity. Track details sit in six string fields that
 * getTrackInfo hands back as an array. The static access methods let other objects holding the
 * player reach its info-text and dialog methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605824056_ef52a060d4 extends PlayerActivity {
    String downloadErrorMessage;
    /**
     * Nothing in this class assigns these fields. Because they are package-private, other classes
     * in the package can set them, and getTrackInfo returns null in each slot that is still unset.
     */
    String infoTitle;
    String infoDescription;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean showingTrackInfo;

    public Audioplayer_1605824056_ef52a060d4() {
        super(Audioplayer_1605824056_ef52a060d4_PlaylistManager.class, Audioplayer_1605824056_ef52a060d4_PlaylistManager.getPackagePrefix(),
                R.array.audioplayer_1605824056_ef52a060d4_files, R.array.audioplayer_1605824056_ef52a060d4_titles,
                R.array.audioplayer_1605824056_ef52a060d4_descriptions, R.array.audioplayer_1605824056_ef52a060d4_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605824056_ef52a060d4_PlaylistManager.buildLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605824056_ef52a060d4_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605824056_ef52a060d4_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605824056_ef52a060d4_PlaylistManager.isLoading(this) || Audioplayer_1605824056_ef52a060d4_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605824056_ef52a060d4$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605824056_ef52a060d4$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605824056_ef52a060d4$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605824056_ef52a060d4$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Slot order is title, description, artist, album, year, comment, and a new array is built
        // on each call.
        return new String[] {infoTitle, infoDescription, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorMessage;
    }

    static void access$3300(Audioplayer_1605824056_ef52a060d4 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605824056_ef52a060d4 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605824056_ef52a060d4 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605824056_ef52a060d4 player) {
        player.renewInfoDialog();
    }
}
