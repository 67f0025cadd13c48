/*
 * Plugs one track set into the shared PlayerActivity, with playlist calls sent to static methods
 * of Audioplayer_1605774745_bf2d0cb314_PlaylistManager; busy means isLoading or isSaving. The $16
 * listener forwards finished downloads through access$3300 and records errors in errorMessage. The
 * $17 listener fills the info fields and calls access$5300, access$5100 and access$5500 in that
 * order, while $19 handles failure.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774745_bf2d0cb314 extends PlayerActivity {
    /**
     * Set by the $16 listener only for error codes -3 and -1; it is null until such an error
     * occurs.
     */
    String errorMessage;
    String infoTitle;
    String infoUrl;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    /**
     * Set to true by the $17 listener between access$5100 and access$5500; no code here clears it.
     */
    boolean infoLoaded;

    public Audioplayer_1605774745_bf2d0cb314() {
        super(Audioplayer_1605774745_bf2d0cb314_PlaylistManager.class, Audioplayer_1605774745_bf2d0cb314_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605774745_bf2d0cb314_files, R.array.audioplayer_1605774745_bf2d0cb314_titles,
                R.array.audioplayer_1605774745_bf2d0cb314_descriptions, R.array.audioplayer_1605774745_bf2d0cb314_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605774745_bf2d0cb314_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605774745_bf2d0cb314_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605774745_bf2d0cb314_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605774745_bf2d0cb314_PlaylistManager.isLoading(this) || Audioplayer_1605774745_bf2d0cb314_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605774745_bf2d0cb314$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605774745_bf2d0cb314$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new AudioItemShowRunnable(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605774745_bf2d0cb314$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Slot 1 is infoUrl, which the $17 listener copies from the item's path.
        return new String[] {infoTitle, infoUrl, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return errorMessage;
    }

    static void access$3300(Audioplayer_1605774745_bf2d0cb314 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    /**
     * Forwards to clearInfoText. The $17 listener calls it first, right after dialog 3 is removed.
     */
    static void access$5300(Audioplayer_1605774745_bf2d0cb314 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605774745_bf2d0cb314 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605774745_bf2d0cb314 player) {
        player.renewInfoDialog();
    }
}
