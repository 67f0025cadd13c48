/*
 * Player activity that hands Audioplayer_1605775666_48d149921c_PlaylistManager, its action prefix
 * and four string-array resources to PlayerActivity, and supplies the helpers PlayerActivity asks
 * for. The playlist overrides delegate to the manager's static methods. The factory overrides
 * create the $16 to $19 helper objects bound to this player and, where given, an item. The four
 * static methods at the end take the player as an argument and call one inherited method each.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605775666_48d149921c extends PlayerActivity {
    /**
     * Returned unchanged by getDownloadErrorMessage; it is null until something assigns it.
     */
    String downloadErrorMessage;
    String trackTitle;
    String trackPath;
    String trackArtist;
    String trackAlbum;
    String trackYear;
    String trackComment;
    boolean trackInfoShown;

    public Audioplayer_1605775666_48d149921c() {
        super(Audioplayer_1605775666_48d149921c_PlaylistManager.class, Audioplayer_1605775666_48d149921c_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605775666_48d149921c_files, R.array.audioplayer_1605775666_48d149921c_titles,
                R.array.audioplayer_1605775666_48d149921c_descriptions, R.array.audioplayer_1605775666_48d149921c_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605775666_48d149921c_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605775666_48d149921c_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605775666_48d149921c_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // True when either manager check is true; the second check runs only when the first is
        // false.
        return Audioplayer_1605775666_48d149921c_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605775666_48d149921c_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605775666_48d149921c$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605775666_48d149921c$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605775666_48d149921c$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605775666_48d149921c$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // A new array is built on each call in fixed order, with trackYear as the fifth of six
        // entries; unassigned fields appear as null.
        return new String[] {trackTitle, trackPath, trackArtist, trackAlbum, trackYear, trackComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadErrorMessage;
    }

    /**
     * Each static method here calls one inherited method on the player it is given:
     * onTrackInfoFileReady, clearInfoText, buildInfoText or renewInfoDialog.
     */
    static void access$3300(Audioplayer_1605775666_48d149921c player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605775666_48d149921c player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605775666_48d149921c player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605775666_48d149921c player) {
        player.renewInfoDialog();
    }
}
