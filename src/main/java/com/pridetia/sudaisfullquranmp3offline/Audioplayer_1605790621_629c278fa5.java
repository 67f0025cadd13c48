/*
 * Ties PlayerActivity to one set of file, title, description and track-type arrays and to a
 * dedicated playlist manager whose key prefix goes to the base constructor. The playlist itself is
 * handed to and fetched from static manager methods. Per-item download and track-info handlers,
 * plus the two follow-up runnables, are created on demand with this activity as their first
 * argument.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790621_629c278fa5 extends PlayerActivity {
    String failedDownloadKey;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean showingInfoDialog;

    public Audioplayer_1605790621_629c278fa5() {
        // getKeyPrefix is called before the base constructor runs; the four int ids after it must
        // keep their positional order.
        super(Audioplayer_1605790621_629c278fa5_PlaylistManager.class, Audioplayer_1605790621_629c278fa5_PlaylistManager.getKeyPrefix(),
                R.array.audioplayer_1605790621_629c278fa5_files, R.array.audioplayer_1605790621_629c278fa5_titles,
                R.array.audioplayer_1605790621_629c278fa5_descriptions, R.array.audioplayer_1605790621_629c278fa5_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790621_629c278fa5_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790621_629c278fa5_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790621_629c278fa5_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Busy means loading or saving according to the manager; the saving check runs only when
        // loading is false.
        return Audioplayer_1605790621_629c278fa5_PlaylistManager.isLoading(this) || Audioplayer_1605790621_629c278fa5_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605790621_629c278fa5$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790621_629c278fa5$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605790621_629c278fa5$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790621_629c278fa5$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Six entries in fixed order, with infoYear in slot 4; unassigned fields appear as null
        // entries, and showingInfoDialog is not part of the array.
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // Returns failedDownloadKey unchanged, or null if never assigned.
        return failedDownloadKey;
    }

    /**
     * Lets any holder of a player reference trigger onTrackInfoFileReady; a null player throws
     * NullPointerException.
     */
    static void access$3300(Audioplayer_1605790621_629c278fa5 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605790621_629c278fa5 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605790621_629c278fa5 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605790621_629c278fa5 player) {
        player.renewInfoDialog();
    }
}
