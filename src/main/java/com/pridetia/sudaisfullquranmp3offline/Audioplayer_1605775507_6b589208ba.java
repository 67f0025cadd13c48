/*
 * Player activity that hands Audioplayer_1605775507_6b589208ba_PlaylistManager, its prefix and
 * four string-array resources to PlayerActivity, and supplies the helpers that PlayerActivity asks
 * for. The playlist overrides delegate to the manager's static methods. The factory overrides
 * create the $16 to $19 helper objects bound to this player and, where given, an item. The four
 * static methods at the end take the player as an argument and each call one inherited method on
 * it, so other classes in the package can trigger those methods.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605775507_6b589208ba extends PlayerActivity {
    /**
     * Returned unchanged by getDownloadErrorMessage; it is null until something assigns it.
     */
    String downloadStatusMessage;
    String trackInfoTitle;
    String trackInfoDescription;
    String trackInfoArtist;
    String trackInfoAlbum;
    String trackInfoGenre;
    String trackInfoComment;
    boolean showingTrackInfo;

    public Audioplayer_1605775507_6b589208ba() {
        super(Audioplayer_1605775507_6b589208ba_PlaylistManager.class, Audioplayer_1605775507_6b589208ba_PlaylistManager.getPrefix(),
                R.array.audioplayer_1605775507_6b589208ba_files, R.array.audioplayer_1605775507_6b589208ba_titles,
                R.array.audioplayer_1605775507_6b589208ba_descriptions, R.array.audioplayer_1605775507_6b589208ba_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605775507_6b589208ba_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605775507_6b589208ba_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605775507_6b589208ba_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // True when either manager check is true; the second check is skipped once the first
        // returns true.
        return Audioplayer_1605775507_6b589208ba_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605775507_6b589208ba_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605775507_6b589208ba$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605775507_6b589208ba$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605775507_6b589208ba$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605775507_6b589208ba$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // A new array is built on each call, holding the six trackInfo fields in fixed order from
        // title to comment. Unassigned fields are null, so a caller may see {null, null, null,
        // null, null, null}.
        return new String[] {trackInfoTitle, trackInfoDescription, trackInfoArtist, trackInfoAlbum, trackInfoGenre, trackInfoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadStatusMessage;
    }

    /**
     * Each static method here calls exactly one inherited method on the player it is given, so the
     * player passed in must not be null.
     */
    static void access$3300(Audioplayer_1605775507_6b589208ba player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605775507_6b589208ba player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605775507_6b589208ba player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605775507_6b589208ba player) {
        player.renewInfoDialog();
    }
}
