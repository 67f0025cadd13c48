/*
 * Fits PlayerActivity to one track list, handing the manager class, its action prefix and four
 * array ids to the base constructor and delegating the playlist hooks to static manager calls.
 * Download, track-info, no-info and error handlers are newly built per request with this activity.
 * Four instance helpers each wrap a single inherited call.
 */
package com.pridetia.sudaisfullquranmp3offline;

import android.content.Intent;

public class Audioplayer_1605790932_30931a4ea4 extends PlayerActivity {
    String mediaType;
    String infoTitle;
    String infoPath;
    String infoArtist;
    String infoAlbum;
    String infoGenre;
    String infoComment;
    boolean trackInfoLoaded;

    public Audioplayer_1605790932_30931a4ea4() {
        // Positional int ids: swapping any two of the four would compile but give the base class
        // the wrong resource.
        super(Audioplayer_1605790932_30931a4ea4_PlaylistManager.class, Audioplayer_1605790932_30931a4ea4_PlaylistManager.getActionPrefix(),
                R.array.audioplayer_1605790932_30931a4ea4_files, R.array.audioplayer_1605790932_30931a4ea4_titles,
                R.array.audioplayer_1605790932_30931a4ea4_descriptions, R.array.audioplayer_1605790932_30931a4ea4_track_types);
    }

    @Override
    Intent createLoadIntent(String filename) {
        return Audioplayer_1605790932_30931a4ea4_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    void setBasePlaylist(Playlist playlist) {
        Audioplayer_1605790932_30931a4ea4_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    Playlist getCurrentPlaylist() {
        return Audioplayer_1605790932_30931a4ea4_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    boolean isPlaylistBusy() {
        // Short-circuits, so isSavingOrExpanding is evaluated only after isLoadingOrExpanding
        // returns false.
        return Audioplayer_1605790932_30931a4ea4_PlaylistManager.isLoadingOrExpanding(this) || Audioplayer_1605790932_30931a4ea4_PlaylistManager.isSavingOrExpanding(this);
    }

    @Override
    Downloader.DownloadListener createDownloadListener(AudioItem item) {
        return new Audioplayer_1605790932_30931a4ea4$16(this, item);
    }

    @Override
    TrackInfoListener createTrackInfoListener(AudioItem item) {
        return new Audioplayer_1605790932_30931a4ea4$17(this, item);
    }

    @Override
    Runnable createNoTrackInfoTask(AudioItem item) {
        return new Audioplayer_1605790932_30931a4ea4$18(this, item);
    }

    @Override
    Runnable createTrackInfoErrorTask() {
        return new Audioplayer_1605790932_30931a4ea4$19(this);
    }

    @Override
    String[] getTrackInfo() {
        // Returns a new array: title, path, artist, album, genre, comment, with null for any unset
        // field.
        return new String[] {infoTitle, infoPath, infoArtist, infoAlbum, infoGenre, infoComment};
    }

    @Override
    String getDownloadErrorMessage() {
        // Returns whatever mediaType holds, or null if unassigned.
        return mediaType;
    }

    void handleDownloadResult(AudioItem item, DownloadResult result) {
        onTrackInfoFileReady(item, result);
    }

    /**
     * Its whole effect is one call to clearInfoText.
     */
    void stopProgressTimer() {
        clearInfoText();
    }

    /**
     * Its whole effect is one call to buildInfoText.
     */
    void loadCover() {
        buildInfoText();
    }

    /**
     * Its whole effect is one call to renewInfoDialog.
     */
    void showNotification() {
        renewInfoDialog();
    }
}
