/*
 * Player activity that hands Audioplayer_1605775562_cd8d3e6773_PlaylistManager, its action prefix
 * and four string-array resources to PlayerActivity. The playlist overrides delegate to the
 * manager's static methods. The factory overrides create the $16 to $19 helper objects bound to
 * this player and, where given, an item. The four static methods at the end take the player
 * explicitly and call one inherited method each, which lets other classes in the package trigger
 * them.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605775562_cd8d3e6773 extends PlayerActivity {
    /**
     * Returned unchanged by getDownloadErrorMessage; it is null until something assigns it.
     */
    String errorUrl;
    String enqueueTitle;
    String enqueueUrl;
    String enqueueReciter;
    String enqueueTag;
    String enqueueCategory;
    String enqueueDescription;
    boolean enqueueRequested;

    public Audioplayer_1605775562_cd8d3e6773() {
        super(Audioplayer_1605775562_cd8d3e6773_PlaylistManager.class, Audioplayer_1605775562_cd8d3e6773_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605775562_cd8d3e6773_files, R.array.audioplayer_1605775562_cd8d3e6773_titles,
                R.array.audioplayer_1605775562_cd8d3e6773_descriptions, R.array.audioplayer_1605775562_cd8d3e6773_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605775562_cd8d3e6773_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605775562_cd8d3e6773_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605775562_cd8d3e6773_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        return Audioplayer_1605775562_cd8d3e6773_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605775562_cd8d3e6773_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605775562_cd8d3e6773$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605775562_cd8d3e6773$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605775562_cd8d3e6773$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605775562_cd8d3e6773$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // A new array is built on each call with the six enqueue string fields in fixed order,
        // from enqueueTitle to enqueueDescription. enqueueRequested is not part of it, and
        // unassigned fields appear as null.
        return new String[] {enqueueTitle, enqueueUrl, enqueueReciter, enqueueTag, enqueueCategory, enqueueDescription};
    }

    @Override
    String getDownloadErrorMessage() {
        return errorUrl;
    }

    /**
     * Each static method here calls one inherited method on the player it is given, so a null
     * player would throw a NullPointerException.
     */
    static void access$3300(Audioplayer_1605775562_cd8d3e6773 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605775562_cd8d3e6773 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605775562_cd8d3e6773 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605775562_cd8d3e6773 player) {
        player.renewInfoDialog();
    }
}
