/*
 * Plugs one track set into the shared PlayerActivity, with playlist calls sent to static methods
 * of Audioplayer_1605774593_441d568a03_PlaylistManager. Its load intent comes from loadIntent, and
 * its busy state combines isLoading and isSaving. Per-request objects $16 to $19 handle downloads,
 * track info and errors, and the static access methods let them run inherited steps on a given
 * player.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605774593_441d568a03 extends PlayerActivity {
    /**
     * Read by getDownloadErrorMessage. No code here assigns it, so it stays null until set from
     * outside.
     */
    String downloadError;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoYear;
    String infoComment;
    boolean showingTrackInfo;

    public Audioplayer_1605774593_441d568a03() {
        // The prefix comes from getPackagePrefix, and the array ids follow as files, titles,
        // descriptions, track types. All are plain ints, so a wrong order still compiles.
        super(Audioplayer_1605774593_441d568a03_PlaylistManager.class, Audioplayer_1605774593_441d568a03_PlaylistManager.getPackagePrefix(),
                R.array.audioplayer_1605774593_441d568a03_files, R.array.audioplayer_1605774593_441d568a03_titles,
                R.array.audioplayer_1605774593_441d568a03_descriptions, R.array.audioplayer_1605774593_441d568a03_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605774593_441d568a03_PlaylistManager.loadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605774593_441d568a03_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605774593_441d568a03_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // isSaving runs only when isLoading returns false, since || stops at the first true.
        return Audioplayer_1605774593_441d568a03_PlaylistManager.isLoading(this) || Audioplayer_1605774593_441d568a03_PlaylistManager.isSaving(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605774593_441d568a03$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605774593_441d568a03$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605774593_441d568a03$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605774593_441d568a03$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // A new array is built on each call in this fixed order; fields not yet assigned come back
        // null.
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoYear, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        return downloadError;
    }

    static void access$3300(Audioplayer_1605774593_441d568a03 player, AudioItem item, DownloadResult result) {
        player.onTrackInfoFileReady(item, result);
    }

    static void access$5300(Audioplayer_1605774593_441d568a03 player) {
        player.clearInfoText();
    }

    static void access$5100(Audioplayer_1605774593_441d568a03 player) {
        player.buildInfoText();
    }

    static void access$5500(Audioplayer_1605774593_441d568a03 player) {
        player.renewInfoDialog();
    }
}
